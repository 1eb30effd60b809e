/*
 * Turns an array of PageInfo entries into list rows and caches the panel built from them. Each row
 * is a frame holding an optional badge, an optional endorsement icon and the name. populate clears
 * the built flag so that the next load rebuilds the panel; otherwise load reuses the cached panel.
 */
package app.ui;

public class FriendListScreen extends ListPage {
	
	public static final ValueComparator BY_NAME = new FriendComparator();
	private View cachedContent;
	private boolean built = false;
	
	public final void populate(PageInfo[] entries) {
		// Clearing built makes load rebuild the cached panel from the new items.
		built = false;
		items.clear();
		if (getComparator() != null) {
			// Entries are sorted before rows are made, so the row order and the index passed to
			// createPadded follow the comparator.
			BattleshipUtils.sortObjects(entries, getComparator());
		}
		for (int i = 0; i < entries.length; i++) {
			String name = entries[i].name;
			PageInfo entry = entries[i];
			FocusedFrame root = new FocusedFrame(AppConfig.getColumnWidth());

			StringBuffer onlineStatus = new StringBuffer();
			
			View nickView = ViewFactory.createLabel(entry.name);
			nickView.setMatchParentWidth(true);

			TextLabel statusText = null;
			if (onlineStatus.length() > 0) {
				statusText = new WrappedText(onlineStatus.toString());
				statusText.textColor = AppConfig.focusColor;
				statusText.setOutlineProvider(FontStyle.getSmallBold());
			}


			AvatarItem badgeView = ViewFactory.createBadge(entry.ownerId.longValue());

			SpriteSheetItem endorsedIcon = null;
			if(entry.enabled != null) {
				endorsedIcon = new SpriteSheetItem(ResourceLoader.getSprite(AppContext.STATUS_SPRITE));
				// Frame 6 is shown for an entry whose enabled flag is true and frame 5 for false;
				// a null flag gets no icon.
				endorsedIcon.setFrameIndex2(entry.enabled.booleanValue() ? 6 : 5);
				endorsedIcon.setGravity(2);
			}
			
			if (badgeView != null) {
				root.appendChild(badgeView);
			}
			if (endorsedIcon != null) {
				root.appendChild(endorsedIcon);
			}
			
			if (statusText != null) {
				ViewGroup nameContainer = new ContentPanel();
				nameContainer.appendChild(nickView).appendChild(statusText);
				root.appendChild(nameContainer);
			} else {
				root.appendChild(nickView);
			}

			View outer = ViewFactory.createPadded(root, i);

			// Each row is keyed by ownerId.longValue(), so every entry needs a non-null ownerId.
			addItem(name, outer, entry.ownerId.longValue());
		}
	}
	
	@Override
	public void load() {
		if (built == false) {
			cachedContent = ViewFactory.buildPanel(this);
			built = true;
		}
		
		this.setDataLayout(cachedContent);
	}


}
