/*
 * Reacts to tournament events pushed through TournamentService by switching on eventId and
 * updating the open tables of that tournament. Tables are found by server id through TableManager.
 * Most cases change fields of the Document held in a table's TournamentData, refresh the table or
 * open dialogs through WindowManager, and ignore tournaments with no open table. Each case reads
 * only the arguments it needs. The static handler field is set once by the installer subclass,
 * which registers it with TournamentService, and the two operation-class callbacks do nothing.
 */
package app.ui;

import java.util.Vector;

public class TournamentEventHandlerImpl implements PurchaseCompleteListener
{
	/**
	 * Installed handler instance; TournamentHandlerInstaller.install checks it for null so that
	 * only one handler is added.
	 */
	protected static PurchaseCompleteListener handler;
	
	/**
	 * Returns null when no table has this server id or when the table has no tournament data; only
	 * the second case is logged.
	 */
	private static Document getTournamentInfo(Long tournamentId)
	{
		Document info = null;
		Table table = TableManager.getTableByServerId(tournamentId.longValue());
		if (table != null)
		{
			if (table.getTournamentDataObject() == null)
			{
				AppShell.getLogger().error("Table tournament data is null!");
			}
			else
			{
				info = table.getTournamentDataObject().info;
			}
		}
		return info;
	}
	
    @Override
    public final void onPurchaseComplete(int eventId, Long tournamentId, int status, String message, Long duration, Boolean asDialog, Long groupId, Track lease, Long leaseDuration, int place, Document doc, String times)
    {
    	AppShell.getLogger().debug("**************************\n"
				+ "TournamentEventHandlerImpl.tournamentEvent() handle tournament event with type " + eventId + "\n"
				+ "**************************");
    	
		switch (eventId)
		{
			case 3:
			{
                // Status 4 stamps the current time under the tournament id. The start countdown
                // then looks up the time stored under info.revision and adds endMs: stored 1000,
                // endMs 5000 and now 3000 give 3000 ms to wait, and a non-positive result shows
                // nothing.
                if (status == 4)
                {
                	TournamentService.tournaments.put(tournamentId, new Long(System.currentTimeMillis()));
                	Document info = getTournamentInfo(tournamentId);
                	Table table = TableManager.getTableByServerId(tournamentId.longValue());
                	if ((info != null) && (info.endMs != null))
                	{
                		Long time = (Long) TournamentService.tournaments.get(new Long(info.revision));
                		if (time != null)
                		{
                			long timeToWait = time.longValue() + info.endMs.longValue() - System.currentTimeMillis();
                			if (timeToWait > 0)
                			{
            					table.uiListener.showTournamentStart(timeToWait, info.title,
                           			"_tournamentwillstart", null);
                			}
                		}
                	}
                }
                else if (status == 8)
                {
                    // Status 8 loads the waiting text and puts it on every table of this
                    // tournament.
                    ResourceCache.loadEncoded("_tournamentwaitingfinish");
                	Vector tables = TableManager.getTablesByServerId(tournamentId.longValue());
                	for (int i = 0; i < tables.size(); i++)
                	{
                		Table table = (Table) tables.elementAt(i);
                		table.uiListener.setStatusText("_tournamentwaitingfinish");
                	}
                }
                
				// A message is shown for 15000 ms whatever the status, including statuses other
				// than 4 and 8.
				if (message != null)
				{
					WindowManager.createTimedDialog("_info", message, 15000);
				}
				break;
			}
			
			case 11:
			{
				// Only an explicit TRUE opens a dialog. Without a duration the dialog waits for
				// the user; otherwise it closes after duration milliseconds, cast to int. A null
				// or FALSE flag hands the message to ResourceCache.preloadFlagged instead.
				Boolean show = asDialog;
				
				AppShell.getLogger().debug("tournament notification: " + message + " dialog = " + show);
				
				if ((show != null) && (show.booleanValue()))
				{
					Long showTime = duration;
					if (showTime == null)
					{
						WindowManager.createDialogWithListener("_info", message, null);
					}
					else
					{
						WindowManager.createTimedDialog("_info", message, (int)showTime.longValue());
					}
				}
				else
				{
					ResourceCache.preloadFlagged(message, false);
				}
				break;
			}
			
			case 10:
			{
				// Builds a rebuy dialog from the table's profile settings rebuystack and
				// rebuycash, and does nothing when no table is open. Both settings must exist, as
				// their suffix and value are read directly.
				Table table = TableManager.getTableByServerId(tournamentId.longValue());
				if (table != null)
				{
					ActionDialog dialog = new ActionDialog();
					dialog.tableId = tournamentId;
					dialog.rebuyType = 1;
					dialog.game = table;
					dialog.title = "_rebuy";
					
					TournamentData tournData = dialog.game.getTournamentDataObject();
					dialog.currency = TournamentHelper.getFeeCashName(tournData.info);
                	Attribute stack = TournamentHelper.findSetting(tournData, "rebuystack");
                	Attribute price = TournamentHelper.findSetting(tournData, "rebuycash");
                	
                	String stackStr = stack.suffix;
                	String costStr = price.suffix + TournamentHelper.getFeeText(tournData.info);
                	String changeButtonLabel = "_makerebuybtnlabel";
                	String title = "_rebuydealtext";
                	int error = 0;
                	dialog.stackCode = TextUtils.formatPlaceholders(
                			"_rebuydealtext", new String[] { stackStr, costStr }, true);

                	int cost = price.value.intValue.intValue();
                	
                	// The shortfall is the cost minus the total and blocked balance of the fee
                	// currency. Cost 500, total 300 and blocked 100 give 100, which disables
                	// confirm, puts error code 3 on the first button and titles the dialog with a
                	// refill request for 100. A currency other than jm or chips leaves 0 and the
                	// offer enabled.
                	int moneyLeft = 0;
                	if ("jm".equals(dialog.currency))
                	{
                		moneyLeft = cost - ProfileState.getTotalJm() - ProfileState.getBlockedJm();
                	}
                	else if ("chips".equals(dialog.currency))
                	{
                		moneyLeft = cost - ProfileState.getTotalChips() - ProfileState.getBlockedChips();
                	}
                	if (moneyLeft > 0)
                	{
	                	dialog.confirmEnabled = false;
	                	error = 3;
	                	String refillCurrency = TournamentHelper.getFeeSuffix(tournData.info, true);
	                	title = TextUtils.formatPlaceholders(
	                       	    "_rebuynotenoughmoney", new String[] { refillCurrency, String.valueOf(moneyLeft), refillCurrency }, true);
	                	changeButtonLabel = "_refill";
	                }
	                
	            	// The first button carries error, either 0 or 3, and the give-up button
	            	// carries 1; duration is passed on unchanged.
	            	dialog.buildDialog(title, stackStr, costStr,
	                    new String[] { changeButtonLabel, "_giveup" },
	                    new int[] { error, 1 }, duration);
	                    
	                table.uiListener.addWindow(dialog, false, AppConfig.noValue, true, true);
                }
				break;
			}
			
			// Events 8 and 9 set repeat, and 6 and 7 set shuffle, on the table's tournament
			// document; lockTableForBreak reads shuffle to decide whether to offer its buttons.
			case 8:
			{
				Document info = getTournamentInfo(tournamentId);
				if (info != null)
				{
					info.repeat = Boolean.TRUE;
				}
				break;
			}
			
			case 9:
			{
				Document info = getTournamentInfo(tournamentId);
				if (info != null)
				{
					info.repeat = Boolean.FALSE;
				}
				break;
			}
			
			case 6:
			{
				Document info = getTournamentInfo(tournamentId);
				if (info != null)
				{
					info.shuffle = Boolean.TRUE;
				}
				break;
			}
			
			case 7:
			{
				Document info = getTournamentInfo(tournamentId);
				if (info != null)
				{
					info.shuffle = Boolean.FALSE;
				}
				break;
			}
			
			case 13:
			{
				// Copies place into info.step; lockTableForBreak offers its buttons only when step
				// is 2.
				Table table = TableManager.getTableByServerId(tournamentId.longValue());
				if ((table != null) && (table.getTournamentDataObject() != null))
				{
					table.getTournamentDataObject().info.step = place;
				}
				break;
			}
			
            case 14:
            {
            	// A missing or non-positive groupId is ignored. The new id always replaces padMs.
            	// Only when an earlier padMs existed is the current table, if any, destroyed and a
            	// message request sent for the new id; the first value is just stored.
            	Long newServerId = groupId;

                if (newServerId != null && newServerId.longValue() > 0)
                {
                    Document info = getTournamentInfo(tournamentId);
                    
                    if (info != null)
                    {
                    	Long prevPadMs = info.padMs;
                        // Update pad message id at tournament object
                        info.padMs = newServerId;
                        
                    	if (prevPadMs != null)
                    	{
		                    Table table = TableManager.getTableByServerId(tournamentId.longValue());
		                    if (table != null)
		                    {
			                    // destroy old table 
				                TableManager.destroyTable2(table); 
					        }
	                        
	                        GameServiceManager.sendMessageRequest(newServerId, null, false, null); 
	                    }
                    }
                }
        
            	break;
            }
		    
		    case 18:
		    {
				// Starts the break on every table of the tournament. Weight 1 and the new duration
				// are stored before lockTableForBreak runs, because that method reads the
				// remaining time from the fresh timestamp that setTimeLeft sets.
				Vector tables = TableManager.getTablesByServerId(tournamentId.longValue());
				AppShell.getLogger().debug("*********\n"
	               + "TournamentEventHandlerImpl.tournamentEvent() tournament " + tournamentId.longValue() + "tables count " + tables.size() + "\n"
	               + "*********");
	       

                for (int i = 0; i < tables.size(); i++)
                {
                	Table table  = (Table) tables.elementAt(i); 
                	TournamentData tournData = table.getTournamentDataObject();
					tournData.info.weight = 1;
					
					tournData.setTimeLeft(duration);
                    
					table.uiListener.repaintTable();
					TournamentHelper.lockTableForBreak(table);
                }

				break;
            }
		    
		    case 19:
		    {
				// Weight 2 with a new countdown; tables without tournament data are skipped, and
				// no overlay is shown.
				Vector tables = TableManager.getTablesByServerId(tournamentId.longValue());
				AppShell.getLogger().debug("*********\n"
	               + "TournamentEventHandlerImpl.tournamentEvent() tournament " + tournamentId.longValue() + "tables count " + tables.size() + "\n"
	               + "*********");

                for (int i = 0; i < tables.size(); i++)
                {
                	Table table  = (Table) tables.elementAt(i); 
                	TournamentData tournData = table.getTournamentDataObject();
                	if (tournData != null)
                	{
						tournData.info.weight = 2;
						
						tournData.setTimeLeft(duration);
	                    
						table.uiListener.repaintTable();
					}
                }

				break;
            }
		    
		    case 50:
		    {
				// Sets weight 3 and a waiting text filled with the breakduration profile value.
				// Unseated tables, whose placeNumber is AppConfig.noValue, get a start overlay of
				// 3600000 ms; seated tables keep the text in lastMessage and load it.
				Vector tables = TableManager.getTablesByServerId(tournamentId.longValue());
				AppShell.getLogger().debug("*********\n"
	               + "TournamentEventHandlerImpl.tournamentEvent() tournament " + tournamentId.longValue() + "tables count " + tables.size() + "\n"
	               + "*********");

                for (int i = 0; i < tables.size(); i++)
                {
                	Table table  = (Table) tables.elementAt(i); 
                	TournamentData tournData = table.getTournamentDataObject();
					if (tournData == null)
					{
						continue;
					}
					tournData.info.weight = 3;
					
					String waitText = TextUtils.formatPlaceholders(
							"_trnbreakwaitingmsg",
							new String[] { String.valueOf(TournamentHelper.getValueByName(tournData.profile, "breakduration")) },
							true);
					if (table.placeNumber == AppConfig.noValue)
					{
						table.uiListener.showTournamentStart(3600000L, "", waitText, null);
					}
					else
					{
						table.lastMessage = waitText;
						ResourceCache.loadEncoded(waitText);
					}
                }

				break;
		    }
		    
		    case 55:
		    {
		    	// Handled only when lease.duration equals the rewarded video app id from
		    	// ProfileState. The table's document, when present, takes lease.index as its step
		    	// before the rank text is built.
		    	if (ProfileState.getRewardedVideoAppId() == lease.duration)
		    	{
			    	Document tournamentDoc = null;
			    	String text;
			    	Table table = TableManager.getTableByServerId(tournamentId.longValue());
			    	
			    	if (table != null && table.getTournamentDataObject() != null) 
	           		{
	                    tournamentDoc = table.getTournamentDataObject().info;
	                    tournamentDoc.step = lease.index;
	                }
			    	
			    	// A null lease holds no rank, so no dialog is shown.
			    	if (lease.lease == null)
			    	{
			    		break;
			    	}
			    	// Type 4 shows only the rank text.
			    	if (lease.lease != null && lease.lease.kind != 4)
			    	{
			    		// Amount and currency are added only for kinds 1 and 3, and only when the
			    		// table's document is known. Count 2, created 1000 and prize currency jm
			    		// give the placeholders 2 and 1000 JM. Other kinds apart from 4 fill the
			    		// second placeholder with an empty string.
			    		StringBuffer sb = new StringBuffer();
		    			
			    		if (tournamentDoc != null && (lease.lease.kind == 1 || lease.lease.kind == 3))
			    		{
			    			sb.append(lease.lease.created.toString());
		
							String currency = TournamentHelper.getPrizeCashName(tournamentDoc);
				    		if ("jm".equals(currency))
				    		{
				    			sb.append(" ");
				    			sb.append("JM");
				    		}
				    		else if ("chips".equals(currency))
				    		{
				    			sb.append(" ");
				    			sb.append("_chips");
				    		}
						}
			    		
			    		text = TextUtils.formatPlaceholders(
			                "_tournamentrank2",
			                new String[] { lease.lease.count.toString(), sb.toString() },
			                true);
			        }
			        else
			        {
			        	text = TextUtils.formatPlaceholders(
			                "_tournamentrank1",
			                new String[] { lease.lease.count.toString() },
			                true);
			        }
		  
					// The dialog is shown in the theme green without waiting for a reply.
					Screen dialog = WindowManager.createDialogNoWait("_info", text, null);
					dialog.setForeground(GameConfig.themeGreen);
					WindowManager.showWindow(dialog, false, WindowManager.animationOutFlag, true);
		    	}
		    
		    	break;
		    }
		}
    }
	
	@Override
	public final void removeOperationClass(Class operationClass)
    {
    }

    @Override
    public final void notifyOperationClass(Class operationClass, boolean destroy)
    {
    }
}
