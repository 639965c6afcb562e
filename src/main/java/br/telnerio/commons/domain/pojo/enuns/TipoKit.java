package br.telnerio.commons.domain.pojo.enuns;

/**
 * Papel do item num kit; o id e a posicao (0 = fora de kit)
 */
public enum TipoKit {
	NENHUM,
	KIT_PRINCIPAL,
	KIT_COMPONENTE
}
