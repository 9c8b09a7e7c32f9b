/*
 * Callback that receives the decoded message list once loading finishes.
 */
package wseemann.media.delta1051.interfaces;

import java.util.ArrayList;

public interface GetMensajes {
    public void SetMensajes(ArrayList<String> msj);
}
