package androidx.profileinstaller;

import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.messages.ui.MessagesUtil;

import java.io.Serializable;

/**
 * Runs one of three actions chosen by kind, so one class can serve several posting sites.
 */
public final class MultiActionRunnable implements Runnable {
   public final int kind;
   public final int arg;
   public final Object payload;
   public final Object target;

   /**
    * The parameter order (target, arg, kind, payload) differs from the field order, so callers
    * must pass kind third.
    */
   public MultiActionRunnable(Object target, int arg, int kind, Serializable payload) {
      this.kind = kind;
      this.target = target;
      this.arg = arg;
      this.payload = payload;
   }

   @Override
   public final void run() {
      switch(this.kind) {
         case 0:
            ((DeviceProfileWriter)this.target).b.b(this.arg, this.payload);
            break;
         case 1:
            ((ProfileInstaller.DiagnosticsCallback)this.target).b(this.arg, this.payload);
            break;
         default:
            // Any kind other than 0 or 1 lands here, and it needs a SalesIQChat target and a
            // String payload or the casts throw.
            SalesIQChat chat = (SalesIQChat)this.target;
            String text = (String)this.payload;
            int actionCode = this.arg;
            // && binds tighter than ||, so the status check only counts when actionCode is 2.
            if (chat != null && ("temp_chid".equals(chat.getChid()) || "proactive_chid".equals(chat.getChid()) || "trigger_temp_chid".equals(chat.getChid()) || chat.getStatus() != 2 && actionCode == 2 || chat.getConvID() != null && !chat.getConvID().isEmpty())) {
               String resolvedChatId = MessagesUtil.j(chat.getConvID());
               // Nothing is sent when no id resolves from the conversation id.
               if (resolvedChatId != null) {
                  MessagesUtil.t(resolvedChatId, text);
               }
            }
      }

   }
}
