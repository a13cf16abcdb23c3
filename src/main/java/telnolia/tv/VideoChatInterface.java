package telnolia.tv;

import com.model.commonModels.InfoPageModel;

/**
 * Callback for opening an info page described by an InfoPageModel.
 */
public interface VideoChatInterface {
    /**
     * push info page described by the given model
     *
     * @param infoPageModel page to show
     */
    void pushInfoActivity(InfoPageModel infoPageModel);
}
