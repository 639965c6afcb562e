/*
 * Shared instance that hands out the screens' colours. The title foreground Color is created once,
 * and the same object is returned on every call.
 */
package evdemex;

import java.awt.Color;

/**
 * Cores das telas do EvdeMex
 */
public class AparenciaEvdeMex {

	private static final AparenciaEvdeMex instance = new AparenciaEvdeMex();

	private final Color corTituloFrente = new Color(0, 51, 102);

	public static AparenciaEvdeMex getInstance() {
		return instance;
	}

	public Color getCorTituloFrente() {
		return corTituloFrente;
	}
}
