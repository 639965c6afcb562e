package br.telnerio.commons.domain.pojo.enuns;

public class EnumUtils {

	/** A constante do enum cuja posicao e o id, ou null */
	public static <T> T getPorId(Class<T> classe, Integer id) {
		T[] constantes = classe.getEnumConstants();
		return id == null || id < 0 || id >= constantes.length ? null : constantes[id];
	}
}
