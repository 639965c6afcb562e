/*
 * Mutable result for one printed queue document. It holds the COO plus the brand, serial, model,
 * ecfMfAdicional and type of the ECF that printed it, all filled through setters with no checks.
 */
package evdemex;

/**
 * COO e identificacao do ECF que imprimiu um documento da fila
 */
public class RetornoImpressao {

	/**
	 * Primitive int, so it reads 0 until setCoo is called.
	 */
	private int coo;
	/**
	 * The ECF strings stay null until their setters run; nothing checks their format or length.
	 */
	private String ecfMarca;
	private String ecfSerie;
	private String ecfModelo;
	private String ecfMfAdicional;
	private String ecfTipo;

	public int getCoo() {
		return coo;
	}

	public void setCoo(int coo) {
		this.coo = coo;
	}

	public String getEcfMarca() {
		return ecfMarca;
	}

	public void setEcfMarca(String ecfMarca) {
		this.ecfMarca = ecfMarca;
	}

	public String getEcfSerie() {
		return ecfSerie;
	}

	public void setEcfSerie(String ecfSerie) {
		this.ecfSerie = ecfSerie;
	}

	public String getEcfModelo() {
		return ecfModelo;
	}

	public void setEcfModelo(String ecfModelo) {
		this.ecfModelo = ecfModelo;
	}

	public String getEcfMfAdicional() {
		return ecfMfAdicional;
	}

	public void setEcfMfAdicional(String ecfMfAdicional) {
		this.ecfMfAdicional = ecfMfAdicional;
	}

	public String getEcfTipo() {
		return ecfTipo;
	}

	public void setEcfTipo(String ecfTipo) {
		this.ecfTipo = ecfTipo;
	}
}
