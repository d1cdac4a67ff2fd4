/*
 * Declares MessagesDataModule as an empty class, with no fields, methods or state.
 */
package com.zoho.livechat.android.modules.messages

class MessagesDataModule {

}
