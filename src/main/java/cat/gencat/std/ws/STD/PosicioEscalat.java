package cat.gencat.std.ws.STD;

import java.io.Serializable;

/**
 * Posició i escalat de la composició STD. La llibreria no n'informa cap, i sempre passa null.
 */
public class PosicioEscalat implements Serializable {
	private static final long serialVersionUID = 1L;
}
