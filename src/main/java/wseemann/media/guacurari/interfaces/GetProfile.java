/*
 * Receives the filled Cliente from Cliente.GetProfile once its background fetch ends.
 */
package wseemann.media.guacurari.interfaces;

import wseemann.media.guacurari.Models.Cliente;

public interface GetProfile {

	void SetProfile(Cliente datos);

}
