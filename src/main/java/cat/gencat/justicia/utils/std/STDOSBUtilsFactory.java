package cat.gencat.justicia.utils.std;

import cat.gencat.justicia.utils.std.params.ParametreAxisHolder;
import cat.gencat.justicia.utils.std.params.ParametreHolder;

/**
 * Dona l'accés a l'STD (client Axis) i el recull de paràmetres que li correspon.
 */
public final class STDOSBUtilsFactory {

	private STDOSBUtilsFactory() {
	}

	public static ISTDOSBUtils obteUtils() {
		return new STDOSBUtils();
	}

	public static ParametreHolder obteHolder() {
		return new ParametreAxisHolder();
	}
}
