/*
 * Finishes sending a chat message after a translation attempt started in
 * VideoChatFragment.sendMessageText. A translation result sends the original and translated text
 * joined by a newline. A failed translation sends the untranslated text kept in finalMessage, and
 * the waiting-state callback sends nothing. Each sending path refreshes the chat list and cube
 * view on the UI thread.
 */
package telnolia.tv;

import com.model.uimodels.chatMessageModel.ChatMessageModel;
import com.telbelia.http.TranslationApi;
import com.utils.ThreadUtils;

class TranslationHandler implements TranslationApi.TranslationServiceInterface {
    final VideoChatFragment chatFragment;
    final String finalMessage;

    TranslationHandler(VideoChatFragment chatFragment, String finalMessage) {
        this.chatFragment = chatFragment;
        this.finalMessage = finalMessage;
    }

    @Override
    public void messageTranslated(ChatMessageModel chatMessageModel) {
        ThreadUtils.runOnUiThread(() -> {
            // For example messageText Hi and translation Hola give the two-line message Hi, then
            // Hola.
            String fullTranslatedMessageWithOriginMessage = String.format("%s%s%s", chatMessageModel.messageText, "\n", chatMessageModel.messageTextTranslated);
            chatFragment.userInteractor.sendChatMessage(fullTranslatedMessageWithOriginMessage);
            chatFragment.cubeFragment.chatListAdapter.notifyDataSetChanged();
            chatFragment.cubeFragment.invalidate();
        });
    }

    @Override
    public void messageNotTranslated(ChatMessageModel chatMessageModel) {
        ThreadUtils.runOnUiThread(() -> {
            // finalMessage is the trimmed text with line breaks removed, exactly as it was before
            // translation.
            chatFragment.userInteractor.sendChatMessage(finalMessage);
            chatFragment.cubeFragment.chatListAdapter.notifyDataSetChanged();
            chatFragment.cubeFragment.invalidate();
        });
    }

    @Override
    public void messagePostTranslated(ChatMessageModel chatMessageModel) {
        ThreadUtils.runOnUiThread(() -> {
            String fullTranslatedMessageWithOriginMessage = String.format("%s%s%s", chatMessageModel.messageText, "\n", chatMessageModel.messageTextTranslated);
            chatFragment.userInteractor.sendChatMessage(fullTranslatedMessageWithOriginMessage);
            chatFragment.cubeFragment.chatListAdapter.notifyDataSetChanged();
            chatFragment.cubeFragment.invalidate();
        });
    }

    @Override
    public void messageTranslatedInWatingState(ChatMessageModel chatMessageModel) {

    }
}
