/*
 * Callback that receives the decoded message list from Mensaje.Getmensajes.
 */
package wseemann.media.ladiez.interfaces;

import java.util.ArrayList;

public interface GetMensajes {

    public void SetMensajes(ArrayList<String> mensaje);
}
