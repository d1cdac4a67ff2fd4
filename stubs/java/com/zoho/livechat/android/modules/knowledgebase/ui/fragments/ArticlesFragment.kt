// Stand-in for the live-chat SDK's help-centre articles screen (only its type is used: it can open the chat).
package com.zoho.livechat.android.modules.knowledgebase.ui.fragments

import androidx.fragment.app.Fragment

class ArticlesFragment : Fragment()
