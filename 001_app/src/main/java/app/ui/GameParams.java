/*
 * Reads typed game parameters from a NodeGroup, whose tags, items and nodes arrays hold named
 * entries. Each entry's count marks its value type: 1 long, 2 int, 3 string, 4 boolean, as
 * findParamValue's switch shows. Each finder stops at the first entry with a matching name. It
 * returns null when the model, the array or the name is missing, or when the type does not match.
 * The game type derives from the head value and drives the tournament and command checks.
 */
package app.ui;

public final class GameParams
{
  public static Integer findIntParam(NodeGroup model, String paramName)
  {
    // Searches the tags array, unlike the other finders, so stake, minimum buy-in and minimum
    // rating come from tags.
    if ((model == null) || (model.tags == null)) return null;
    for (int i = 0; i < model.tags.length; i++) {
      // A name match of another type returns null at once; later entries with the same name are
      // not examined.
      if (model.tags[i].name.equals(paramName))
        return model.tags[i].count != 2 ? null : model.tags[i].value.intValue;
    }
    return null; } 
  public static String getGameType(NodeGroup model) {
    AppShell.getLogger().debug("get game type - return null");

    if (model == null) {
      AppShell.getLogger().debug("get game type - return null");
      return null;
    }
    // Assumes head and its value are set for any non-null model.
    String gameType = model.head.value.stringValue;
    // Example: head "CASH" with a "gamemoney" tag returns that tag's string, and without one
    // returns "CASH" itself; "FREE" maps to "ordinary"; any other type, such as "TOURNAMENT", is
    // returned unchanged.
    if ("CASH".equals(gameType)) {
      Attribute[] attrs = model.tags;
      if (attrs != null) {
        int i = 0;
        while (i < attrs.length) {
          Attribute attr = attrs[i];
          if (!"gamemoney".equals(attr.name)) { i++;
          }
          else
          {
            AppShell.getLogger().debug("get game type - return " + attr.value.stringValue);
            return attr.value.stringValue;
          }
        }
      }
    } else if ("FREE".equals(gameType)) {
      AppShell.getLogger().debug("get game type - return ordinary");
      return "ordinary";
    }
    AppShell.getLogger().debug("get game type - return " + gameType);
    return gameType;
  }

  public static Integer getStake(NodeGroup model)
  {
    return findIntParam(model, "stake");
  }

  public static Integer getMinBuyin(NodeGroup model) {
    return findIntParam(model, "minbuyin");
  }

  public static Integer getMatches(NodeGroup model) {
    // Reads matches from items, not from tags.
    return findIntParamOfType(model, "matches");
  }

  public static Long findLongParam(NodeGroup model, String paramName)
  {
    if ((model == null) || (model.items == null)) return null;
    for (int i = 0; i < model.items.length; i++) {
      if (model.items[i].name.equals(paramName))
        return model.items[i].count != 1 ? null : model.items[i].value.longValue;
    }
    return null; } 
  public static Long getPartyTime(NodeGroup model) {
    return findLongParam(model, "partytime");
  }

  public static String getTimeText(NodeGroup model) {
    Long moveTimeParam = findLongParam(model, "movetime");
    // Example: with movetime and partytime both set, the result is the formatted move time, a
    // colon, then the formatted party time. With only partytime it is the party time without a
    // colon, with only movetime just the move time, and with neither an empty string.
    String timeText = "";
    String desc = "";

    if (moveTimeParam != null) {
      timeText = TextUtils.formatDuration(moveTimeParam.longValue());
      desc = ":";
    }

    moveTimeParam = findLongParam(model, "partytime");
    if (moveTimeParam != null) {
      timeText = timeText + desc;
    }
    else {
      return timeText;
    }
    return timeText + TextUtils.formatDuration(moveTimeParam.longValue());
  }

  public static Integer getMinRating(NodeGroup model) {
    return findIntParam(model, "minrating");
  }

  public static Integer findIntParamOfType(NodeGroup model, String paramName)
  {
    if ((model == null) || (model.items == null)) return null;
    for (int i = 0; i < model.items.length; i++) {
      if (model.items[i].name.equals(paramName))
        return model.items[i].count != 2 ? null : model.items[i].value.intValue;
    }
    return null; } 
  public static String findStringParam(NodeGroup model, String paramName) {
    if ((model == null) || (model.items == null)) return null;
    for (int i = 0; i < model.items.length; i++) {
      if (model.items[i].name.equals(paramName))
        return model.items[i].count != 3 ? null : model.items[i].value.stringValue;
    }
    return null; } 
  public static Object findParamValue(NodeGroup model, String paramName) {
    Attribute param = null;
    // Unlike the other finders, this searches nodes and returns the value boxed by its type; an
    // unknown count yields null.
    if ((model == null) || (model.nodes == null)) param = null;
    else
    {
      int i = 0;
      while (true) {
        if (i >= model.nodes.length)
          break;
        if (model.nodes[i].name.equals(paramName)) {
          param = model.nodes[i];
          break;
        }

        i++;
      }
    }
    if (param == null) return null;
    switch (param.count) {
    case 1:
      return param.value.longValue;
    case 2:
      return param.value.intValue;
    case 3:
      return param.value.stringValue;
    case 4:
      return param.value.boolValue;
    }
    return null;
  }

  public static boolean isRatingEnabled(NodeGroup model)
  {
    Boolean enabled = null;
    if ((model == null) || (model.items == null)) enabled = null;
    else
    {
      int i = 0;
      while (true) {
        if (i >= model.items.length)
          break;
        // only the first entry with this name counts
        if (model.items[i].name.equals("ratingenabled")) {
          if (model.items[i].count == 4) {
            enabled = model.items[i].value.boolValue;
          }
          break;
        }

        i++;
      }
    }

    // True only for a boolean entry holding true; a missing entry, another type or false all give
    // false.
    if ((enabled != null) && (enabled.booleanValue())) return true;

    return false;
  }

  public static boolean isCommand(NodeGroup model) {
    // For cash games getGameType returns the gamemoney value, so this is true when that value is
    // "command".
    return "command".equals(getGameType(model));
  }

  public static boolean isTournament(NodeGroup model) {
    return "TOURNAMENT".equals(getGameType(model));
  }

  /**
   * Tournament tables keep each player's place when the player leaves it (Table.updatePlaceInfo).
   */
  public static boolean hasFixedPlaces(NodeGroup model) {
    return isTournament(model);
  }

  public static boolean isNotTournament(NodeGroup model) {
    return !isTournament(model);
  }
}
