package wseemann.media.genesis1061.interfaces;

import java.util.ArrayList;

/**
 * Receives the decoded message list from Mensaje.Getmensajes.
 */
public interface GetMensajes {
    void SetMensajes(ArrayList<String> mensaje);
}
