package Requisitos;

/**
 * Identification data of the PAF-ECF, shown as filled in for the identification frame.
 */
public class DadosPafEcf {

	// Identificação do PAF-ECF" - Preencher todo o quadro
	static public final String NOME_SISTEMA = "EvdeMex";
	static public final String NOME_RESPONSAVEl = "Joao Exemplo";//nome do representante legal da empresa desenvolvedora
	static public final String CNPJ_DESENVOLVEDOR = "00000000000000";//CNPJ da empresa desenvolvedora do PAF-ECF
	static public final String RAZAO_SOCIAL_DESENVOLVEDOR = "Empresa Exemplo Ltda";//Razão Social da empresa desenvolvedora
	static public final String IE_DESENVOLVEDOR = "000000000";
	static public final String IM_DESENVOLVEDOR = "0000000";
	// Preencher de acordo com a identificação. Não utilizar abreviações.
	static public final String ENDERECO_L1_DESENVOLVEDOR = "Rua: Exemplo,100 - sala 1";//Na linha 1: logradouro, número e complemento.
	static public final String ENDERECO_L2_DESENVOLVEDOR = "CEP: 00000-000 Cidade-UF";//Na linha 2 - municipio, estado e CEP
	static public final String TELEFONE_DESENVOLVEDOR = "(00) 0000-0000";
	static public final String VERSAO_ER_PAFECF = "02.06";
	static public final String VERSAO = "8.6.1";
	static public final String LAUDO = "UNO3312019";
	static public final String DATA = "02/10/2019"; //data conclusão

	/**
	 * Holds constants only and is never instantiated.
	 */
	private DadosPafEcf(){}
}
