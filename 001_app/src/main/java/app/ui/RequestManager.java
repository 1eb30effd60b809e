/*
 * Sends registration-related requests to the server and routes each reply back to the waiting
 * listener. Each request method registers its listener under the interface class it implements
 * (cz, dc, dd or df). Only if that registration succeeds does it write a protobuf-style message
 * and send it, with a message number, through the MessageDispatcher4 from createMessageSender.
 * Each reply callback removes the listener registered under the matching class and hands it the
 * result, so a request and its reply must use the same class key. The single instance is created
 * on first use.
 */
package app.ui;

import com.valvoro.client.j2me.utils.AndroidDeviceIdHelper;

import javax.microedition.lcdui.Image;

public final class RequestManager extends OperationService implements ErrorListener {
   private static RequestManager instance;
   /**
    * Shared ItemListCallback that opens the country picker for a received list.
    */
   public static ItemListCallback defaultListener = new DefaultRequestListener();
   /**
    * Lazily cached class objects used as operation keys; each equals the matching class literal.
    */
   static Class czClass;
   static Class dcClass;
   static Class dfClass;
   static Class ddClass;

   private RequestManager() {
      super(7, false);
   }

   /**
    * Converts ClassNotFoundException into NoClassDefFoundError.
    */
   private static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException notFoundException) {
         throw new NoClassDefFoundError(notFoundException.getMessage());
      }
   }

   /**
    * Creates the instance on the first call and returns the same one afterwards.
    */
   public static RequestManager getInstance() {
      if(instance == null) {
         instance = new RequestManager();
      }
      return instance;
   }

   /**
    * Captcha request, message 11: field 1 holds the locale when known and field 2 the verification
    * type 1. Nothing is sent if registerOperation refuses the listener.
    */
   public static void requestCaptcha(cz listener) {
      OperationService service = getInstance();
      Class cls;
      if(czClass == null) {
         cls = cz.class;
         czClass = cls;
      } else {
         cls = czClass;
      }

      if(service.registerOperation(cls, listener, false)) {
         MessageDispatcher4 sender = (MessageDispatcher4)getInstance().sender;
         String locale = ProfileState.getLocale();
         Integer verificationType = new Integer(1);
         ProtoWriter writer = ProtoWriter.newInstance();
         if(locale != null) {
            writer.writeString(1, locale);
         }

         writer.writeInt32(2, verificationType.intValue());
         sender.send(11, writer.toByteArray());
      }
   }

   /**
    * Registration request, message 1: username, optional password, nickname, email, optional
    * inviter ids, and nested client info in field 6.
    */
   public static void requestRegistration(dc regListener, String username, String password, String nickname, String email, String inviterIds) {
      OperationService service = getInstance();
      Class cls;

      if(dcClass == null) {
         cls = dc.class;
         dcClass = cls;
      } else {
         cls = dcClass;
      }

      if(service.registerOperation(cls, regListener, true)) {
         MessageDispatcher4 msgSender = (MessageDispatcher4)getInstance().sender;
         // Screen size as WIDTHxHEIGHT, e.g. "240x320", with "/touchscreen" appended when
         // AppShell.isDisplayReady() is true.
         StringBuffer userAgent = new StringBuffer();
         userAgent.append(FrameMgr.getScreenWidth());
         userAgent.append('x');
         userAgent.append(FrameMgr.getScreenHeight());
         if(AppShell.isDisplayReady()) {
            userAgent.append("/touchscreen");
         }

         // Android market builds report "android_jme"; all others report "jme".
         String platform = AppConfig.isAndroidMarket()? "android_jme" : "jme";
         Envelope userSettings = new Envelope(AppConfig.gameName, AppShell.getVersion(), platform, AppShell.getPlatformInfo(), userAgent.toString(), AndroidDeviceIdHelper.getDeviceId(), AppShell.getPartnerName());
         ProtoWriter writer = ProtoWriter.newInstance();
         writer.writeString(1, username);
         if(password != null) {
            writer.writeString(2, password);
         }

         writer.writeString(3, nickname);
         writer.writeString(4, email);
         if(inviterIds != null) {
            writer.writeString(5, inviterIds);
         }

         ProtoWriter userSettingsWriter;

         // Each Envelope field, numbered 1 to 8, is written only when it is non-null, in field
         // order.
         userSettingsWriter = ProtoWriter.newInstance();
            if(userSettings.title != null) {
               userSettingsWriter.writeString(1, userSettings.title);
            }

            if(userSettings.url != null) {
               userSettingsWriter.writeString(2, userSettings.url);
            }

            if(userSettings.author != null) {
               userSettingsWriter.writeString(3, userSettings.author);
            }

            if(userSettings.summary != null) {
               userSettingsWriter.writeString(4, userSettings.summary);
            }

            if(userSettings.category != null) {
               userSettingsWriter.writeString(5, userSettings.category);
            }

            if(userSettings.language != null) {
               userSettingsWriter.writeString(6, userSettings.language);
            }

            if(userSettings.source != null) {
               userSettingsWriter.writeString(7, userSettings.source);
            }

            if(userSettings.tags != null) {
               userSettingsWriter.writeString(8, userSettings.tags);
            }

         // The nested block is embedded as bytes in field 6.
         writer.writeByteString(6, userSettingsWriter.toByteArray());
         msgSender.send(1, writer.toByteArray());
      }
   }

   /**
    * Nickname suggestion request, message 9; the locale, Google name and Facebook name are each
    * sent only when non-null.
    */
   public static void requestNickname(dd nickListener, String googleName, String facebookName) {
      OperationService service = getInstance();
      Class cls;


        if(ddClass == null) {
            cls = dd.class;
            ddClass = cls;
      } else {
         cls = ddClass;
      }

      if(service.registerOperation(cls, nickListener, false)) {
         MessageDispatcher4 msgSender = (MessageDispatcher4)getInstance().sender;
         String curLocale = ProfileState.getLocale();
         ProtoWriter writer = ProtoWriter.newInstance();
         if(curLocale != null) {
            writer.writeString(1, curLocale);
         }

         if(googleName != null) {
            writer.writeString(2, googleName);
         }

         if(facebookName != null) {
            writer.writeString(3, facebookName);
         }

         msgSender.send(9, writer.toByteArray());
      }
   }

   /**
    * Invite request, message 7: the email in field 1 and an optional invite code in field 2.
    */
   public static void requestInviteCode(df inviterListener, String email, String inviteCode) {
      OperationService service = getInstance();
      Class cls;
      if(dfClass == null) {
         cls = df.class;
         dfClass = cls;
      } else {
         cls = dfClass;
      }

      if(service.registerOperation(cls, inviterListener, true)) {
         MessageDispatcher4 msgSender = (MessageDispatcher4)getInstance().sender;
         ProtoWriter writer = ProtoWriter.newInstance();
         writer.writeString(1, email);
         if(inviteCode != null) {
            writer.writeString(2, inviteCode);
         }

         msgSender.send(7, writer.toByteArray());
      }
   }

   public static void reset() {
   }

   public static void clearSession() {
   }

   public static void release() {
   }

   /**
    * Empty like reset, clearSession and release; AppShell calls it for an inviter given by id.
    */
   public static void sendPending() {
   }

   @Override
   public final void onError(ErrorDetail2 errorListener) {
      int code = errorListener.code;

      Analytics.sendEvent("registration", "Email", code == 2?"REGISTRATION_SUCCESSFUL" : "resultCode="+ code, code == 2?new Long(1L) : new Long(0L));
      Class cls;
      if(dcClass == null) {
         cls = dc.class;
         dcClass = cls;
      } else {
         cls = dcClass;
      }
      dc regResultListener = (dc)this.removeOperation(cls);
      // If no dc listener was registered, the reply is dropped.
      if(regResultListener != null) {
         regResultListener.onRegistrationResult(errorListener);
      }
   }

   @Override
   public final void onErrorWithText(ErrorDetail2 errorListener, String errorMsg) {
      Class cls;
      if(ddClass == null) {
         cls = dd.class;
         ddClass = cls;
      } else {
         cls = ddClass;
      }
      dd nickResultListener = (dd)this.removeOperation(cls);
      if(nickResultListener != null) {
         nickResultListener.onNicknameResult(errorListener, errorMsg);
      }
   }

   @Override
   public final void onRawError(byte[] imgData, String caption) {
      Class cls;
      if(czClass == null) {
         cls = cz.class;
         czClass = cls;
      } else {
         cls = czClass;
      }
      cz captchaListener = (cz)this.removeOperation(cls);
      if(captchaListener != null) {
         Image image = imgData == null?null:Image.createImage(imgData, 0, imgData.length);
         captchaListener.onCaptchaImage(image, caption);
      }
   }

   @Override
   public final void onErrorCleared(ErrorDetail2 regResultListener) {
      Class cls;
      if(dfClass == null) {
         cls = df.class;
         dfClass = cls;
      } else {
         cls = dfClass;
      }
      df regHandler = (df)this.removeOperation(cls);
      if(regHandler != null) {
         regHandler.onRegistrationComplete(regResultListener);
      }
   }

   @Override
   protected final boolean isServiceReady() {
      return true;
   }

   @Override
   protected final ByteConsumer createMessageSender() {
      return new MessageDispatcher4(NetworkManager.getMessageSender(), this);
   }
}
