/*
 * Static helpers that read tournament settings and format labels for the tournament screens.
 * Settings are looked up by name among Attribute objects, either in TournamentData.profile or in a
 * Document's nodes array. The first match wins, and absent settings fall back to null, 0,
 * AppConfig.noValue or empty text depending on the method. formatTime, formatDate and getFeeSuffix
 * build text in one shared StringBuffer under its lock, while lockTableForBreak and the buy-in
 * label methods combine these lookups into UI output.
 */
package app.ui;

import java.util.Calendar;
import java.util.Date;

public final class TournamentHelper
{
    public static String startTypeFilter = "TournamentStartTypeFilter";
    public static String feeTypeFilter = "TournamentFeeTypeFilter";
	
	/**
	 * Shared by formatTime, formatDate and getFeeSuffix. Each clears it and calls toString while
	 * still holding its lock, so concurrent callers cannot mix their text.
	 */
	private static StringBuffer buffer = new StringBuffer();

    public static Integer getMembers(ObjectList attributes)
    {
        return getValueByName(attributes, "members");
    }

    /**
     * Returns the intValue of the first attribute named name, which may itself be null; a null
     * list or no match also gives null.
     */
    public static Integer getValueByName(ObjectList attributes, String name)
    {
    	if (attributes != null)
    	{
	        for(int i = 0; i < attributes.size(); i++)
	        {
	            if (name.equals(((Attribute)attributes.elementAt(i)).name))
	            {
	                return ((Attribute)attributes.elementAt(i)).value.intValue;
	            }
	        }
        }

        return null;
    }
    
    /**
     * Maps 3, 1 and 2 to their labels; any other type gives an empty string.
     */
    public static String getTypeName(int type)
    {
    	String typeName = "";
        switch (type)
        {
            case 3:
                typeName = "_ordinary";
                break;
            case 1:
                typeName = "JagMoney";
                break;
            case 2:
                typeName = "_chips";
                break;
        }

        return typeName;
    }
    
    /**
     * Uses the default time zone of Calendar.getInstance. Hours are not padded but minutes are, so
     * 9 hours and 5 minutes give 9:05.
     */
    public static String formatTime(long timeMs)
    {
        Date date = new Date(timeMs);
	        
        // Get calendar for setting properties
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Get hours and minutes separately
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        
        synchronized (buffer)
        {
	        buffer.setLength(0);
	        buffer.append(hours);
	        buffer.append(":");
	        if (minutes < 10)
	        {
	        	buffer.append(0);
	        }
	        buffer.append(minutes);
	        return buffer.toString();
        }
    }
    
    /**
     * Returns the string value of the first feecashname node, or null if there is none. When the
     * document has no nodes it returns the literal text tournament profile is null, which matches
     * neither jm nor chips, so getFeeSuffix turns it into empty text.
     */
    public static String getFeeCashName(Document doc)
    {
        Attribute[] atrs = doc.nodes;
        
        if (atrs == null)
        {
        	return "tournament profile is null";
        }
		for (int i = 0; i < atrs.length; i++)
        {
        	Attribute atr = atrs[i];
            if ("feecashname".equals(atr.name))
            {
            	return atr.value.stringValue;
            }
        }
        
        return null;
    }
    
    /**
     * jm becomes JagMoney or JM after a space depending on fullName, chips becomes _chips after a
     * space, and anything else gives an empty string.
     */
    public static String getFeeSuffix(Document doc, boolean fullName)
    {
    	synchronized (buffer)
        {
			buffer.setLength(0);
			String curName = getFeeCashName(doc);
	        if ("jm".equals(curName))
	        {
	        	buffer.append(" ");
	        	if (fullName)
	        	{
	        		buffer.append("JagMoney");
	        	}
	        	else
	        	{
	        		buffer.append("JM");
	        	}
	        }
	        else if ("chips".equals(curName))
	        {
	            buffer.append(" ");
	            buffer.append("_chips");
	        }
	        
	        return buffer.toString();
	    }
    }
    
    public static String getFeeText(Document doc)
    {
    	return getFeeSuffix(doc, false);
    }
    
    /**
     * Reduces the fee currency to jm or chips, or to ordinary for anything else, including a
     * missing name.
     */
    public static String getFeeCategory(TournamentData data)
    {
        String cash = getFeeCashName(data.info);
        
        return "jm".equals(cash) ? "jm" : "chips".equals(cash) ? "chips" : "ordinary";
    }
    
    /**
     * Returns the smallest strictly positive modified value among the attachments, as text. Null
     * and non-positive values are skipped, so values null, 0, 300 and 120 give 120, and no
     * positive value gives an empty string.
     */
    public static String getMinPositiveValue(MatchMembers members)
    {
        ObjectList attachments = members.members;
        
        long minPositive = Long.MAX_VALUE;
        boolean found = false;
        
        for (int i = 0; i < attachments.size(); i++)
        {
            Attachment attachment = (Attachment) attachments.elementAt(i);
            
            Long value = attachment.modified;
            if (value != null)
            {
	            long v = value.longValue();
	            if (v < minPositive && v > 0)
	            {
	            	minPositive = v;
	            	found = true;
	            }
            }
        }

        return (found) ? String.valueOf(minPositive) : "";
    }
    
    /**
     * Mirror of getMinPositiveValue: values null, 0, 300 and 120 give 300.
     */
    public static String getMaxPositiveValue(MatchMembers members)
    {
        ObjectList attachments = members.members;
        
        long maxPositive = Long.MIN_VALUE;
        boolean found = false;
        
        for (int i = 0; i < attachments.size(); i++)
        {
            Attachment attachment = (Attachment) attachments.elementAt(i);
            
            Long value = attachment.modified;
            if (value != null)
            {
	            long v = value.longValue();
	            if (v > maxPositive && v > 0)
	            {
	            	maxPositive = v;
	            	found = true;
	            }
            }
        }

        return (found) ? String.valueOf(maxPositive) : "";
    }
    
    /**
     * Returns the first profile attribute whose name equals name, or null; callers that read its
     * value directly need the setting to exist.
     */
    public static Attribute findSetting(TournamentData data, String name)
    {
        Attribute result = null;
        ObjectList settings = data.profile;

        for (int i = 0; i < settings.size(); i++)
        {
            Attribute attr = (Attribute)settings.elementAt(i);
            if(attr.name.equals(name))
            {
                result = attr;
                break;
            }
        }
		
        return result;
    }
    
    /**
     * Matches on duration only and returns the first track in mainFields with the same duration,
     * or null.
     */
    public static Track findMatchingRank(TournamentData data, Track rank)
    {
        ObjectList ranks = data.mainFields;
        Track result = null;

        for (int i = 0; i < ranks.size(); i++)
        {
            Track r = (Track)ranks.elementAt(i);
            if (r.duration == rank.duration)
            {
                result = r;
                break;
            }
        }

        return result;
    }
    
    /**
     * True only when the break attribute exists and equals 1; a missing attribute or any other
     * value gives false.
     */
    public static boolean isBreak(ObjectList attributes)
    {
        boolean result = true;
        Integer isBreak = TournamentHelper.getValueByName(attributes, "break");
        if (isBreak != null)
        {
            if (isBreak.intValue() != 1)
            {
                result = false;
            }
        } else
        {
            result = false;
        }
        
        return result;
    }
    
    /**
     * Members, its match and the visible flag must all be present, and visible must be true.
     */
    public static boolean isRated(MatchMembers members)
    {
        return (members != null && members.match != null 
            && members.match.visible != null && members.match.visible.booleanValue());
    }
    
    /**
     * Returns 0 when starttime is not set; otherwise reads the attribute's longValue.
     */
    public static long getStartTime(TournamentData data)
    {
        long startTime = 0;
        Attribute startTimeAttr = findSetting(data, "starttime");
        if (startTimeAttr != null)
        {
            startTime = startTimeAttr.value.longValue.longValue();
        }
        
        return startTime;
    }
    
    /**
     * A missing prizepool yields AppConfig.noValue; otherwise the int value is widened to long.
     */
    public static long getPrizePool(TournamentData data)
    {
        long prizePool = AppConfig.noValue;
        Attribute prizePoolAttr = findSetting(data, "prizepool");
        if (prizePoolAttr != null)
        {
            prizePool = prizePoolAttr.value.intValue.intValue();
        }
        
        return prizePool;
    }
    
    /**
     * Same rule as getPrizePool, applied to bonusprizepool.
     */
    public static long getBonusPrizePool(TournamentData data)
    {
        long totalPrizePoolBonus = AppConfig.noValue;
        Attribute totalPrizePoolBonusAttr = findSetting(data, "bonusprizepool");
        if (totalPrizePoolBonusAttr != null)
        {
            totalPrizePoolBonus = totalPrizePoolBonusAttr.value.intValue.intValue();
        }
        
        return totalPrizePoolBonus;
    }
    
    /**
     * Needs both settings. rebuys only has to exist, since its value is not read, and rebuynumber
     * must be zero or more, so a rebuynumber of -1 means no rebuys.
     */
    public static boolean hasRebuys(TournamentData data)
    {
        boolean hasRebuys = false;
        Attribute hasRebuysAttr = findSetting(data, "rebuys");
        if (hasRebuysAttr != null)
        {
            Attribute rebuyNumber = findSetting(data, "rebuynumber");
            if (rebuyNumber != null)
            {
                hasRebuys = (rebuyNumber.value.intValue.intValue() >= 0);
            }
        }
        
        return hasRebuys;
    }
    
    /**
     * Day comes first and unpadded, month is one-based and padded, so the fifth of March gives
     * 5.03.
     */
    public static String formatDate(long dateMs)
    {
    	Date date = new Date (dateMs);
		
        // Get calendar for setting properties
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
		
		// Get day and month separately
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
        
        synchronized (buffer)
        {
	        buffer.setLength(0);
	        buffer.append(day);
	        buffer.append(".");
	        if (month < 10)
	        {
	        	buffer.append(0);
	        }
	        buffer.append(month);
	        return buffer.toString();
        }
    }
    
    /**
     * Shows the break overlay with the tournament's remaining time on a non-null table. Buttons
     * labelled _rebuybtnlabel and _addonbtnlabel, with commands 12 and 11 sent to the table's
     * listener, are offered only when info.step is 2, placeNumber is not AppConfig.noValue and
     * shuffle is TRUE. Otherwise the overlay has no action panel.
     */
    public static void lockTableForBreak(Table table)
    {
        if (table != null)
        {
			TournamentData tournData = table.getTournamentDataObject();
			Document tournamentInfo = tournData.info;
			
			long timeout = tournData.getRemainingTime();
    		
    		AppShell.getLogger().debug("*********\n" + "TournamentHelper.lockTableForBreak() timeout " + timeout + "\n" + "*********");
			
			FocusedFrame actionsPanel = null;

    		if (tournamentInfo.step == 2)
    		{
				if (table.placeNumber != AppConfig.noValue)
				{
					if (Boolean.TRUE.equals(tournamentInfo.shuffle))
					{
	    				Button removeButton = ScreenFactory.createCommandButton(
								"_rebuybtnlabel", 12, table.uiListener);
				
	    				Button exitButton = ScreenFactory.createCommandButton(
								"_addonbtnlabel", 11, table.uiListener);
						
	    				// Both buttons share one row in equal sizes that fill the parent width.
	    				actionsPanel = new FocusedFrame(AppConfig.WEIGHT_100);
						actionsPanel.setEqualSizes(true);
						actionsPanel.setMatchParentWidth(true);
						actionsPanel.active = true;
						actionsPanel.appendChild(removeButton).appendChild(exitButton);
						
						removeButton.setMatchParentWidth(true);
						exitButton.setMatchParentWidth(true);
					}
    			}
    		}
    		
			table.uiListener.showTournamentStart(timeout, "_tournamentbreakheader",
					"_breakontablelabel", actionsPanel);
            
        }
    }
    
    /**
     * Same lookup rules as getFeeCashName, applied to additionalprizecashname.
     */
    public static String getAdditionalPrizeCashName(Document doc)
    {
        Attribute[] atrs = doc.nodes;
        
        if (atrs == null)
        {
        	return "tournament profile is null";
        }
		for (int i = 0; i < atrs.length; i++)
        {
        	Attribute atr = atrs[i];
            if ("additionalprizecashname".equals(atr.name))
            {
            	return atr.value.stringValue;
            }
        }
        
        return null;
    }
    
    /**
     * Same lookup rules as getFeeCashName, applied to prizecashname.
     */
    public static String getPrizeCashName(Document doc)
    {
        Attribute[] atrs = doc.nodes;
        
        if (atrs == null)
        {
        	return "tournament profile is null";
        }
		for (int i = 0; i < atrs.length; i++)
        {
        	Attribute atr = atrs[i];
            if ("prizecashname".equals(atr.name))
            {
            	return atr.value.stringValue;
            }
        }
        
        return null;
    }
    
    /**
     * Returns the document's revision when the first ratingtournament setting is TRUE; a false,
     * null or missing flag, or a null profile, gives null.
     */
    public static Long getRatingTournamentId(TournamentData data)
    {
        ObjectList profile = data.profile;
        
        Boolean ratingTournament = null;
        if (profile != null)
        {
	        for (int i = 0; i < profile.size(); i++)
	        {
	            if ("ratingtournament".equals(((Attribute)profile.elementAt(i)).name))
	            {
	                ratingTournament = ((Attribute)profile.elementAt(i)).value.boolValue;
	                break;
	            }
	        }
        }
        
        return (ratingTournament != null && ratingTournament.booleanValue()) ? new Long(data.info.revision) : null;
    }
    
    /**
     * Creates button label with buy-in fee and/or ticket.
     *
     * @param tournData tournament data object which holds buy-in details
     * @param altLabel label used when the cash fee is not positive
     * @param useFullCurName append the currency suffix to the cash amount
     * @return buy-in button label based on provided tournament data
     */
    public static String getBuyInLabel(TournamentData tournData, String altLabel, boolean useFullCurName)
    {
        return buildBuyInLabel(tournData, altLabel, useFullCurName, true);
    }

    /**
     * Creates button label with buy-in fee and/or ticket.
     *
     * @param tournData tournament data object which holds buy-in details
     * @param altLabel label used when the cash fee is not positive
     * @param useFullCurName append the currency suffix to the cash amount
     * @param withCurName include the cash fee in the label
     * @return buy-in button label based on provided tournament data
     */
    public static String buildBuyInLabel(TournamentData tournData, String altLabel, boolean useFullCurName, boolean withCurName)
    {
        String fmt = "";
        // fmt is always the short suffix, such as a space and JM, even though useFullCurName is
        // set.
        if (useFullCurName) {
            fmt = TournamentHelper.getFeeSuffix(tournData.info, false);
        }

        String label;
        // Without feetype the label is empty. Types 1 and 3 include cash when withCurName is set,
        // and types 2 and 3 include the ticket.
        Attribute feeTypeAttr = TournamentHelper.findSetting(tournData, "feetype");
        if (feeTypeAttr != null) {
            int feeType = feeTypeAttr.value.intValue.intValue();
            label = null;
            if (withCurName && (feeType == 1 || feeType == 3)) {
                Attribute feeAttr = TournamentHelper.findSetting(tournData, "feecash");
                int feeValue = feeAttr != null ? feeAttr.value.intValue.intValue() : 0;
                // A non-positive or missing feecash uses altLabel, or leaves the label null when
                // there is none.
                if (feeValue <= 0) {
                    if (altLabel != null) {
                        label = altLabel;
                    }
                } else {
                    label = String.valueOf(feeValue);
                    if (useFullCurName) {
                        label += fmt;
                        // Clearing the flag stops the suffix from being appended a second time in
                        // the cash-and-ticket text below.
                        useFullCurName = false;
                    }
                }
            }
            // label != altLabel is a reference comparison that keeps an altLabel chosen above, so
            // type 3 with feecash 0 and altLabel set returns altLabel. Type 3 with feecash 100
            // formats _tournamentbuyinlabelcashandticket with 100 and _ticket. Type 2, or type 3
            // with no cash label, gives _ticket. Type 1 with feecash 100 and useFullCurName for a
            // jm fee gives 100 JM.
            if ((altLabel == null || label != altLabel) && (feeType == 2 || feeType == 3)) {
                if (feeType != 2 && label != null) {
                    label = feeType == 3 && label != null
                            ? TextUtils.formatWith("_tournamentbuyinlabelcashandticket",
                                    useFullCurName ? label + fmt : label, "_ticket")
                            : "";
                } else {
                    label = "_ticket";
                }
            }
        } else {
            label = "";
        }

        return TextUtil.valueOrEmpty(label);
    }
}
