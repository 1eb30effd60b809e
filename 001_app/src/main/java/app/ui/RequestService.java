/*
 * Singleton operation service for item-related requests sent through an ItemDispatcher: country
 * (message 1), item list (3), tag list (5) and label list (7). Each request registers its callback
 * under its interface class and sends only if registration succeeds; the ProfileState locale is
 * added only when it is present. Replies arrive on onItem, onItems, onGroups and onInfos, each of
 * which removes the matching callback and passes the data on. onComplete asks for the country
 * right away.
 */
package app.ui;

public final class RequestService extends OperationService implements ItemListener {
	private static RequestService instance;
	public static CountryCallback defaultCallback = new DefaultCountryCallback();

	private RequestService() {
		super(10, true);
	}

	public static RequestService getInstance() {
		if (instance == null) {
			instance = new RequestService();
		}
		return instance;
	}

	public static void requestLabelList(final String s, final String s2, final LabelListCallback labelListCallback) {
		final RequestService instance = getInstance();
		if (instance.registerOperation(LabelListCallback.class, labelListCallback, true)) {
			final ItemDispatcher itemDispatcher = (ItemDispatcher) getInstance().sender;
			// The configured frame rate is always written as field 3, whatever the string
			// arguments are.
			final Integer n = new Integer(AppConfig.videoFps);
			final String locale = ProfileState.getLocale();
			final ProtoWriter instance2 = ProtoWriter.newInstance();
			// Null strings are left out rather than written as empty. For example, with s null and
			// s2 set, the body holds only field 2, field 3 and possibly field 4.
			if (s != null) {
				instance2.writeString(1, s);
			}
			if (s2 != null) {
				instance2.writeString(2, s2);
			}
			instance2.writeInt32(3, n.intValue());
			if (locale != null) {
				instance2.writeString(4, locale);
			}
			itemDispatcher.send(7, instance2.toByteArray());
		}
	}

	public static void requestItemList(final ItemListCallback itemListCallback) {
		final RequestService instance = getInstance();
		if (instance.registerOperation(ItemListCallback.class, itemListCallback, true)) {
			final ItemDispatcher itemDispatcher = (ItemDispatcher) getInstance().sender;
			final String locale = ProfileState.getLocale();
			final ProtoWriter instance2 = ProtoWriter.newInstance();
			// With no locale the message body is empty, but it is still sent.
			if (locale != null) {
				instance2.writeString(1, locale);
			}
			itemDispatcher.send(3, instance2.toByteArray());
		}
	}

	public static void requestCountry(final CountryCallback countryCallback) {
		final RequestService instance = getInstance();
		// Unlike the three list requests, the country request registers with false as the third
		// argument.
		if (instance.registerOperation(CountryCallback.class, countryCallback, false)) {
			final ItemDispatcher itemDispatcher = (ItemDispatcher) getInstance().sender;
			final String locale = ProfileState.getLocale();
			final ProtoWriter instance2 = ProtoWriter.newInstance();
			if (locale != null) {
				instance2.writeString(1, locale);
			}
			itemDispatcher.send(1, instance2.toByteArray());
		}
	}

	public static void requestTagList(final TagListCallback tagListCallback) {
		final RequestService instance = getInstance();
		if (instance.registerOperation(TagListCallback.class, tagListCallback, true)) {
			final ItemDispatcher itemDispatcher = (ItemDispatcher) getInstance().sender;
			final String locale = ProfileState.getLocale();
			final ProtoWriter instance2 = ProtoWriter.newInstance();
			if (locale != null) {
				instance2.writeString(1, locale);
			}
			itemDispatcher.send(5, instance2.toByteArray());
		}
	}

	@Override
	public final void onItem(final Item2 item) {
		// Answers requestCountry; a null item is still handed to the callback, which decides what
		// to do with it.
		final CountryCallback countryCallback = (CountryCallback) removeOperation(CountryCallback.class);
		if (countryCallback != null) {
			countryCallback.onCountry(item);
		}
	}

	@Override
	public final void onInfos(final IndexedLabel[] array) {
		final LabelListCallback labelListCallback = (LabelListCallback) removeOperation(LabelListCallback.class);
		if (labelListCallback != null) {
			labelListCallback.onLabelList(array);
		}
	}

	@Override
	public final void onItems(final Item2[] array) {
		final ItemListCallback itemListCallback = (ItemListCallback) removeOperation(ItemListCallback.class);
		if (itemListCallback != null) {
			itemListCallback.onItemList(array);
		}
	}

	@Override
	public final void onGroups(final Tag[] array) {
		// Tag replies arrive on onGroups and go to the callback registered by requestTagList.
		final TagListCallback tagListCallback = (TagListCallback) removeOperation(TagListCallback.class);
		if (tagListCallback != null) {
			tagListCallback.onTagList(array);
		}
	}

	@Override
	protected final boolean isServiceReady() {
		return true;
	}

	@Override
	protected final ByteConsumer createMessageSender() {
		return new ItemDispatcher(NetworkManager.getMessageSender(), this);
	}

	@Override
	public final void onComplete() {
		super.onComplete();
		// Runs after the base completion. LoggingCountryCallback then stores the country in
		// ProfileState, or logs when it is null.
		RequestService.requestCountry(new LoggingCountryCallback(this));
	}
}
