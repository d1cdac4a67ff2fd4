/*
 * Dispatches one click to one of two unrelated handlers, chosen by the action code fixed at
 * construction. Each handler reads the five untyped fields as a different set of objects. Action 0
 * checks the email typed on a forgot-password screen and, when it passes, hands it to
 * WebServerUtil.fetchAppDomain with a MultiTaskRunnable built from the same activity, connection
 * and SafetyNetHandler; any other action works on a chat attachment. Callers must pass objects in
 * the order and types the chosen branch casts to, or onClick throws ClassCastException.
 */
package co.qualator.shared_resources;

import android.view.View;
import android.widget.EditText;

import co.qualator.shared_resources.utils.SafetyNetHandler;
import co.qualator.shared_resources.utils.ViewsUtils;
import co.qualator.shared_resources.utils.WebServerUtil;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesAttachmentViewHolder;
import com.zoho.livechat.android.utils.FileDownloader;
import com.zoho.livechat.android.utils.ImageUtils;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.regex.Pattern;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * The meaning of first through fifth depends on action; the casts in each branch of onClick
     * define it.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final int action;

    public ActionClickListener(Object first, Object second, Object third, Object fourth, Object fifth, int action) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // Only 0 has its own case, so every other value, negative ones included, takes the
        // attachment branch.
        switch (action) {
            case 0: {
                // Forgot password: validate the entered email before sending the request
                ForgotPasswordActivity activity = (ForgotPasswordActivity) first;
                EditText emailInput = (EditText) second;
                TextInputLayout emailLayout = (TextInputLayout) third;
                CommonHttpConnection connection = (CommonHttpConnection) fourth;
                SafetyNetHandler safetyNetHandler = (SafetyNetHandler) fifth;
                // The keyboard is hidden before validation, so it closes even when an error
                // message is then shown.
                ViewsUtils.hideKeyboard(activity.getWindow());
                String email = emailInput.getText().toString().trim();
                if (email.isEmpty()) {
                    emailLayout.setError("Enter email");
                } else if (!Pattern.compile("[a-zA-Z0-9+!#$%&'*\\-/=?^_.`{|}~]{1,256}@[a-zA-Z0-9][a-zA-Z0-9-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9-]{0,25}){1,2}")
                        .matcher(email).matches()) {
                    emailLayout.setError("Enter a valid email");
                } else {
                    WebServerUtil.fetchAppDomain(activity, email, connection,
                            new MultiTaskRunnable(activity, safetyNetHandler, email, connection, 0));
                }
                break;
            }
            default: {
                // Download a chat attachment and refresh the holder
                MessagesAttachmentViewHolder holder = (MessagesAttachmentViewHolder) first;
                Message message = (Message) second;
                String fileUrl = (String) third;
                Message.Attachment attachment = (Message.Attachment) fourth;
                SalesIQChat chat = (SalesIQChat) fifth;
                FileDownloader downloader = FileDownloader.b();
                String chatKey = message.f();
                String messageTime = message.m();
                String attachmentName = attachment.c();
                // The message time is used twice: once as given, and once parsed by
                // LiveChatUtil.getLong for ImageUtils.g together with the attachment name.
                downloader.a(chatKey, messageTime, fileUrl,
                        ImageUtils.g(LiveChatUtil.getLong(message.m()), attachmentName), attachment.f());
                holder.O.setImageResource(R.drawable.attachment_downloading);
                holder.k(chat, message);
                break;
            }
        }
    }
}
