package remote;

import api.ApiClient;
import callback.ResultCallback;
import model.GameSubmitInfo;

/**
 * Sends the game's role data (submitGameData types 1 to 4) to the server, which stores it.
 */
public class GameDataApi {

    public static void submit(GameSubmitInfo info, ResultCallback<Void> callback) {
        ApiClient.post("game/submit", info.toJson(), null, callback);
    }
}
