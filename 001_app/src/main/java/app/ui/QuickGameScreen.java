/*
 * Builds an editable form from DescriptorSet groups and turns the edited values into a game
 * request. setParams creates one control per descriptor, plus controls for the related fields of
 * the group's selected entry. It maps each control to its Model in components and keeps
 * descriptors without a control as Models in extraParams. A change event (type 9) copies the
 * control's value into its Model, keeps minplayers no greater than maxplayers, writes the value
 * back into the descriptors and, except for text edits, rebuilds the form. Saving checks password
 * fields, stores all values under GameConfig.gameParamsKey and, in mode 2, sends a seat, leave or
 * matching-table request chosen by kind.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class QuickGameScreen extends BaseWindow
{
   // *****************************************************************************
   // Instance Variables
   // *****************************************************************************

   /** Mode passed to setParams; saving sends a request only in mode 2. */
   private int mode;

   /** Maps the UI components to their models. */
   private Hashtable components;
   /** Parameters that have no UI component. */
   private Vector extraParams;
   /** Store container. */
   private ContentPanel container;
   /** Last changed attribute. */
   private String lastChanged;
   /** Params on the menu. */
   private DescriptorSet[] paramGroups;
   /** Title key of the window. */
   private String stateName;

   /** Currently selected game type. */
   private String gameType;

   /** Screen kind; selects the title and the request sent on save. */
   private int kind;

   /**
    * kind 2 titles the window _updtprof, 3 _fstgm and any other value _gamecreation; the first
    * build passes autoJoin as true only for kind 2.
    */
   public QuickGameScreen(final DescriptorSet[] paramGroups, final int mode, final int kind)
   {
      String state;
      switch (kind)
      {
         case 2:
            state = "_updtprof";
            break;
         case 3:
            state = "_fstgm";
            break;
         default:
            state = "_gamecreation";
            break;
      }
      stateName = state;
      title = stateName;
      gameType = TableManager.gameType;
      this.kind = kind;
      setParams(paramGroups, mode, kind == 2);
   }

   /**
    * The combo must be a key in components, since its Model is needed to interpret the selection.
    */
   private final Object readValue(final DropDown combo)
   {
      return ParamBinder.getSelectedValue(combo, (Model) components.get(combo));
   }

   /**
    * Sorts the Models from components and extraParams into nodes (index 1), items (index 2) or
    * tags (index 3). Any other index leaves the attribute out of all three lists, but it can still
    * become the head if its id is gametype.
    */
   private NodeGroup buildParams(final NodeGroup params)
   {
      Attribute gameTypeItem = null;
      final Vector items = new Vector();
      final Vector nodes = new Vector();
      final Vector tags = new Vector();
      final Enumeration vals = components.elements();
      while (vals.hasMoreElements())
      {
         final Model model = (Model) vals.nextElement();
         if (model != null)
         {
            final Value value = ParamBinder.toData(model);

            // A version-2 model whose integer value is Integer.MIN_VALUE is left out entirely, so
            // it neither becomes the head nor appears in any list.
            final boolean skip = (model.version == 2) && (value.intValue.intValue() == Integer.MIN_VALUE);

            if (!skip)
            {
               final Attribute item = new Attribute(model.id, value, model.version);

               if (model.id.equals("gametype"))
               {
                  gameTypeItem = item;
               }

               switch (model.index)
               {
                  case 1:
                     nodes.addElement(item);

                     break;
                  case 2:
                     items.addElement(item);

                     break;
                  case 3:
                     tags.addElement(item);

                     break;
               }
            }
         }
      }

      final Enumeration enumExtraParams = extraParams.elements();
      while (enumExtraParams.hasMoreElements())
      {
         final Model model = (Model) enumExtraParams.nextElement();
         if (model != null)
         {
            // Extra params send their stored curValue as it is, without ParamBinder.toData, so
            // curValue must already be a Value here.
            final Attribute item = new Attribute(model.id, (Value) model.curValue, model.version);

            if (model.id.equals("gametype"))
            {
               gameTypeItem = item;
            }

            switch (model.index)
            {
               case 1:
                  nodes.addElement(item);

                  break;
               case 2:
                  items.addElement(item);

                  break;
               case 3:
                  tags.addElement(item);

                  break;
               default:
                  break;
            }
         }
      }

      // With no gametype parameter the head is created here. The type comes from params when
      // given, else from the screen's gameType. Example: chips or jm give CASH, while any other
      // value, null included, gives FREE, sent with version 3.
      if (gameTypeItem == null)
      {
         String gameType = this.gameType;

         if (params != null)
         {
            gameType = GameParams.getGameType(params);
         }

         final boolean real = "chips".equals(gameType) || "jm".equals(gameType);
         final String type = real ? "CASH" : "FREE";

         gameTypeItem = new Attribute("gametype", new Value(type), 3);
      }

      return new NodeGroup(gameTypeItem, toParamArray(items),
         toParamArray(nodes), toParamArray(tags));
   }

   private View findComponent(final String name)
   {
      return ParamBinder.findKeyByName(name, components);
   }

   private void setValue(final Object value, final DropDown combo)
   {
      final Model model = (Model) components.get(combo);
      ParamBinder.setComboBoxValue2(value, combo, model);
      updateRelated(model);
   }

   /**
    * Writes the model's value back into paramGroups so that the next setParams starts from it. A
    * group whose own descriptor is named model.id takes the value and ends the scan. A group whose
    * descriptor is the model's parent (model.name) has its current default matched against its
    * values to pick an entry, and that entry's field with the model's id takes the value.
    */
   private void updateRelated(final Model model)
   {

      for (int k = 0; k < paramGroups.length; ++k)
      {
         if (paramGroups[k].descriptor.name.equals(model.id))
         {
            paramGroups[k].descriptor.defaultValue = ParamBinder.toData(model);
            break;
         }
         else if ((model.name != null) && model.name.equals(paramGroups[k].descriptor.name))
         {
            final Object parentValue = ParamBinder.getValueOf(paramGroups[k].descriptor.defaultValue,
               paramGroups[k].descriptor.number);
            // The entry is found only when the parent's current default equals one of its values
            // under ParamBinder.getValueOf.
            int index = -1;

            for (int l = 0; l < paramGroups[k].descriptor.values.length; ++l)
            {
               if (parentValue.equals(ParamBinder.getValueOf(paramGroups[k].descriptor.values[l],
                  paramGroups[k].descriptor.number)))
               {
                  index = l;

                  break;
               }
            }

            Table.logInfo(new StringBuffer().append(("Updating related parameters index ")).append(index)
               .toString());

            final FieldDescriptor[] relatedFields = paramGroups[k].entries[index].fields;
            boolean fieldFound = false;

            // Only the first field with a matching name is updated, and the outer loop then goes
            // on checking the remaining groups.
            for (int f = 0; (f < relatedFields.length) && !fieldFound; ++f)
            {
               if (relatedFields[f].name.equals(model.id))
               {
                  fieldFound = true;
                  relatedFields[f].defaultValue = ParamBinder.toData(model);
                  Table.logInfo(("Related params ") + model.id + (" set value = ") + model.curValue);
               }
            }
         }
      }
   }

   private static Attribute[] toParamArray(final Vector list)
   {
      // Copies in Vector order, so request lists follow the order in which Models came out of the
      // Hashtable, which is not insertion order.
      final Attribute[] result = new Attribute[list.size()];
      for (int i = 0; i < result.length; ++i)
      {
         result[i] = (Attribute) list.elementAt(i);
      }
      return result;
   }
   /**
    * Unlike buildParams, this includes every control's value with no skip rule, no grouping, no
    * extraParams and no gametype head.
    */
   private Attribute[] collectAll()
   {
      final Enumeration vals = components.elements();

      final Attribute[] params = new Attribute[components.size()];
      int i = 0;

      while (vals.hasMoreElements())
      {
         final Model model = (Model) vals.nextElement();
         if (model != null)
         {
            final Value value = ParamBinder.toData(model);
            final Attribute p = new Attribute(model.id, value, model.version);
            params[i] = p;
            Table.logInfo(new StringBuffer().append(("QuickGame: add param: ")).append(p.name).toString());
            ++i;
         }
      }

      return params;
   }


   /**
    * Commits pending text edits first, so getText and curValue reflect what the user typed. If any
    * field whose id starts with password is empty, nothing is saved and an error dialog is shown
    * instead.
    */
   private void saveAll()
   {
      final Enumeration keys = components.keys();
      boolean validPws = true;
      while (keys.hasMoreElements())
      {
         Object currKey = keys.nextElement();
         if (currKey instanceof TextFieldItem)
         {
            final TextFieldItem editBox = (TextFieldItem) currKey;
            editBox.editor.commitPending();
         }
         //test password fields
         final Model model = (Model) components.get(currKey);
         if (model.id.startsWith("password"))
         {
            // The cast requires every password-prefixed model to belong to a TextFieldItem.
            final TextFieldItem editBox = (TextFieldItem) currKey;
            final String password = editBox.getText();
            // empty password fields are not accepted
            boolean valid = (password.length() > 0);
            if (!valid)
            {
               validPws = false;
               // The first empty password ends the scan, so later text fields are not committed in
               // this pass.
               break;
            }
         }
      }
      if (!validPws)
      {
         WindowManager.createOptionDialog("_err", "_errpassword",
            null, null, null, -1, -1, -14, Defaults.DEFAULT_BUTTONS);
      }
      else
      {
         final Hashtable model = components;
         final String name = GameConfig.gameParamsKey;
         // model is the form model
         // name is the name of the settings file

         Table.logInfo(("Save ALL components to: ") + name);

         // Values are keyed by model id, so two controls sharing an id keep only one value.
         final Hashtable temp = new Hashtable(model.size());
         final Enumeration keysOfModel = model.keys();

         Model currModel = null;

         while (keysOfModel.hasMoreElements())
         {
            Object currKey = keysOfModel.nextElement();
            if (currKey instanceof TextFieldItem)
            {
               final TextFieldItem editBox = (TextFieldItem) currKey;
               editBox.editor.commitPending();
            }

            currModel = (Model) model.get(currKey);
            temp.put(currModel.id, currModel.curValue);
         }

         // The dirty flag passed is that of the last model enumerated, or true when the form has
         // no controls.
         AppSettings.setValues(name, "1.0.0", temp, (currModel != null) ? currModel.dirty : true);

         // Only mode 2 sends a request; any other mode just stores the values.
         switch (mode)
         {
            case 2:
            {
               switch (kind)
               {
                  case 1:
                  {
                     // Passing null makes a created gametype head follow the screen's gameType
                     // selection.
                     final NodeGroup params = buildParams(null);
                     GameServiceManager.sendSeatAction(new Integer(AppConfig.protocolVersion), params);
                  }

                  break;
                  case 2:
                  {
                     // Passing the current table's info makes a created gametype head follow that
                     // table's game type rather than the screen's selection.
                     final NodeGroup params = buildParams(
                        TableManager.getCurrentTable().tableInfo.info);
                     GameServiceManager.sendLeaveRequest(TableManager.getCurrentTable().tableInfo.timestamp, params);
                  }

                  break;
                  case 3:
                     GameServiceManager.sendMatchingTableRequest(new Integer(AppConfig.protocolVersion), collectAll());
                     break;
               }
            }

            break;
         }
      }
   }


   /**
    * Event 1 saves only for a child tagged 1, event 7 always saves, event 8 closes with code 0,
    * and event 9 handles a value change on a mapped control.
    */
   @Override
   public final void onChildEvent(final int eventType, final View parent, final View child)
   {
      super.onChildEvent(eventType, parent, child);
      switch (eventType)
      {
         case 1:

            if (child.getTag() == 1)
            {
               saveAll();
            }
            break;
         case 7:
            saveAll();
            break;
         case 8:
            super.close2(0);
            break;
         case 9:
            final Model model = (Model) components.get(child);

            if (model != null)
            {
               // Kept across rebuilds so that setParams can find this control again by id when
               // choosing focus.
               lastChanged = model.id;

               if (child instanceof CheckBox)
               {
                  final CheckBox checkBox = (CheckBox) child;
                  model.curValue = new Boolean(checkBox.isChecked());
               }
               else if (child instanceof DropDown)
               {
                  final DropDown combo = (DropDown) child;
                  model.curValue = readValue(combo);
                  if (model.id.equals("gametype"))
                  {
                     gameType = model.curValue.toString();
                  }
                  else if (model.id.equals("minplayers"))
                  {
                     // Example: choosing minplayers 6 while maxplayers shows 4 sets maxplayers to
                     // 6, while choosing 3 leaves it alone.
                     final int min = Integer.parseInt(model.curValue.toString());
                     final View relatedComp = findComponent("maxplayers");
                     if ((relatedComp != null) && (relatedComp instanceof DropDown))
                     {
                        final DropDown relatedDropDown = (DropDown) relatedComp;
                        final Integer relatedCurValue = (Integer) readValue(relatedDropDown);
                        if (min > relatedCurValue.intValue())
                        {
                           setValue(model.curValue, relatedDropDown);
                        }
                     }
                  }
                  else if (model.id.equals("maxplayers"))
                  {
                     // Likewise, choosing maxplayers 2 while minplayers shows 4 lowers minplayers
                     // to 2.
                     final int max = Integer.parseInt(model.curValue.toString());
                     final View relatedComp = findComponent("minplayers");
                     if ((relatedComp != null) && (relatedComp instanceof DropDown))
                     {
                        final DropDown relatedDropDown = (DropDown) relatedComp;
                        final Integer relatedCurValue = (Integer) readValue(relatedDropDown);
                        if (relatedCurValue.intValue() > max)
                        {
                           setValue(model.curValue, relatedDropDown);
                        }
                     }
                  }
               }
               else if (child instanceof TextFieldItem)
               {
                  final TextFieldItem editBox = (TextFieldItem) child;
                  model.curValue = editBox.getText();
                  // the field may hold a password, so only its id is printed
                  System.out.println("Edit changed: " + model.id);
                  updateRelated(model);
                  // Text edits stop here, so the form is not rebuilt on each change to a field.
                  break;
               }

               updateRelated(model);
               // The rebuild recreates every control from the updated descriptors, always with
               // autoJoin true.
               setParams(paramGroups, mode, true);


            }
            break;
         default:
            break;
      }
   }

   @Override
   public final void setBackground(final SpriteSheet spriteCache)
   {
      // The sprite sheet is not used; the window gets a border-colored, non-opaque background and
      // the alternate font flag.
      super.setBackgroundColor(AppConfig.borderColor);
      extraFlags = AppConfig.ALT_FONT;
      super.setOpaqueBackground(false);
   }

   @Override
   protected final void handleCommand(final int cmd)
   {
      // no commands are handled by this screen
   }

   /**
    * Rebuilds the whole form. components, extraParams and container are replaced on each call, so
    * earlier controls and Models are discarded, while a null or empty group list shows only a
    * message.
    */
   public final void setParams(final DescriptorSet[] paramGroups, final int mode,
      final boolean autoJoin)
   {
      this.paramGroups = paramGroups;
      if ((paramGroups == null) || (paramGroups.length == 0))
      {
         final View tl = new TextLabel("NO PARAMETERS!!!");

         tl.setGravity(3);

         ScreenFactory.getCachedBar(-14);
         initializeWithText(tl, stateName, 101,
            -14, true);
      }

      else
      {
         View currParam = null;
         this.mode = mode;

         components = new Hashtable();
         extraParams = new Vector();
         container = ScreenFactory.createRowContainer();

         container.setMatchParentWidth(true);

         for (int iter = 0; iter < paramGroups.length; ++iter)
         {
            final View control = ParamBinder.createControl(paramGroups[iter].descriptor, components,
               GameConfig.gameParamsKey, "1.0.0", autoJoin, null);
            if (control != null)
            {
               control.setGravity(2);
               container.addChild(new ContainerGroup(control));
               // ParamBinder.selectedIndex is read right after this group's createControl call, so
               // it must hold that control's selection. The related fields get the group's
               // descriptor name as parent, which updateRelated matches through model.name.
               if (paramGroups[iter].entries.length > 0)
               {
                  final int selRow = ParamBinder.selectedIndex;

                  Table.logInfo("addind related parameters for selected index " + selRow);
                  final DescriptorList el = paramGroups[iter].entries[selRow];
                  for (int i = 0; i < el.fields.length; ++i)
                  {
                     currParam = ParamBinder.createControl(el.fields[i], components,
                        GameConfig.gameParamsKey, "1.0.0", autoJoin,
                        paramGroups[iter].descriptor.name);
                     currParam.setGravity(2);
                     currParam = new ContainerGroup(currParam);
                     container.addChild(currParam);
                  }
               }
            }
            else
            {
               // A descriptor with no control becomes a Model kept only in extraParams. Its index
               // is copied from flags only when nonzero, and lower and upper are stored as text in
               // original and tag.
               final FieldDescriptor fd = paramGroups[iter].descriptor;

               final Model model = new Model();
               model.id = fd.name;
               model.version = fd.number;

               if (fd.flags != 0)
               {
                  model.index = fd.flags;
               }

               model.dirty = (fd.deprecated != null) ? (fd.deprecated.booleanValue()) : false;

               if (fd.lower != null)
               {
                  model.original = ParamBinder.toText(fd.lower, fd.number);
               }

               if (fd.upper != null)
               {
                  model.tag = ParamBinder.toText(fd.upper, fd.number);
               }

               model.curValue = fd.defaultValue;

               extraParams.addElement(model);
            }
         }

         // A gametype from a control is read first and then overridden by a gametype extra param
         // if there is one; extra params hold Value objects, so stringValue is read there.
         Enumeration e = components.elements();
         while (e.hasMoreElements())
         {
            Model currModel = (Model) e.nextElement();
            if ((currModel != null) && currModel.id.equals("gametype"))
            {
               gameType = currModel.curValue.toString();
               break;
            }
         }
          e = extraParams.elements();
         while (e.hasMoreElements())
         {
            Model currModel = (Model) e.nextElement();
            if ((currModel != null) && currModel.id.equals("gametype"))
            {
               gameType = ((Value) currModel.curValue).stringValue;
               break;
            }
         }
         // Only kind 3 adds the _matchtable item at the end of the form.
         if (kind == 3)
         {
            final View retItem = ScreenFactory.createSizedItem("_matchtable", 1, 3);
            container.addChild(retItem);
         }
         // each control reports its changes (event 9) to this form
         for (Enumeration keys = components.keys(); keys.hasMoreElements();)
         {
            ((View) keys.nextElement()).changeNotifier = this;
         }
         ScreenFactory.getCachedBar(-11);
         initializeWithText(container, stateName, 101,
            -11, true);
         // Focus targets the last changed control if it exists after the rebuild, otherwise the
         // container.
         final View focus = (findComponent(lastChanged) != null) ? findComponent(lastChanged) : container;

         // currParam holds the last related field created in the loop, if any.
         if (currParam != null)
         {
            currParam.requestFocusFromParent();
         }
         FrameMgr.isHidden(focus);
      }
   }
}
