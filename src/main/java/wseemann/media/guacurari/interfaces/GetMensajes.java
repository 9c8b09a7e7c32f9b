/*
 * Receives the decoded, non-empty messages from Mensaje.Getmensajes on the main thread.
 */
package wseemann.media.guacurari.interfaces;

import java.util.ArrayList;

public interface GetMensajes {

	void SetMensajes(ArrayList<String> mensaje);
	
}
