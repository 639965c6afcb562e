package Sistema.Componentes;

/**
 * Espaco entre as linhas de um formulario: BAIXA = mais espaco
 */
public enum Densidade {

	BAIXA(8), ALTA(3);

	private final int espaco;

	Densidade(int espaco) {
		this.espaco = espaco;
	}

	public int getEspaco() {
		return espaco;
	}
}
