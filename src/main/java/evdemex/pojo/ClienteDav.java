/*
 * Immutable name and CPF/CNPJ pair. DavPdv creates one only when at least one of the two is
 * present.
 */
package evdemex.pojo;

/**
 * O cliente identificado na pre-venda
 */
public class ClienteDav {

	private final String nome;
	private final String cpfCnpj;

	public ClienteDav(String nome, String cpfCnpj) {
		this.nome = nome;
		this.cpfCnpj = cpfCnpj;
	}

	public String getNome() {
		return nome;
	}

	public String getCpfCnpj() {
		return cpfCnpj;
	}
}
