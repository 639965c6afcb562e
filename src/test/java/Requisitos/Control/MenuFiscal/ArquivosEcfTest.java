/*
 * Tests the fiscal menu file generators: the EAD signature format, the MFD mirror, the Ato Cotepe
 * 1704 file and the MF and MFD binary downloads. Each generator is run by date and by COO range,
 * and the validation messages of the range screens are checked. Every generated file goes through
 * assinado, which verifies the trailing EAD line with the public key in ead/chave.publica. It then
 * returns the signed content for comparison with the ECF journal.
 */
package Requisitos.Control.MenuFiscal;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Requisitos.TesteEcf;
import Requisitos.Utils.GeraAssinaturaEAD;
import Requisitos.View.MenuFiscal.ArquivoAto1704MFDView;
import Requisitos.View.MenuFiscal.EspelhoMfdView;

import Sistema.Ecf.ImpressoraFiscal;

import br.telnerio.commons.core.util.Util;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HexFormat;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class ArquivosEcfTest extends TesteEcf {

	private final ImpressoraFiscal ecf = pc().getImpressoraFiscal();

	/** Conteudo antes da linha EAD, ou null se a assinatura nao confere com a chave publica */
	private static byte[] assinado(String arquivo) throws Exception {
		byte[] dados = Files.readAllBytes(Paths.get(arquivo));
		// fim points just past the newline before the last EAD. For "linha 2\r\nEAD..." the signed
		// part keeps the "\r\n". Without any "\nEAD", lastIndexOf gives -1 and fim becomes 0.
		int fim = new String(dados, ISO_8859_1).lastIndexOf("\nEAD") + 1;
		Signature assinatura = Signature.getInstance("SHA256withRSA");
		assinatura.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Files.readAllBytes(Paths.get("ead/chave.publica")))));
		assinatura.update(dados, 0, fim);
		// The three letters EAD are skipped, and everything after them must be hex digits, or
		// parseHex throws.
		return assinatura.verify(HexFormat.of().parseHex(new String(dados, fim + 3, dados.length - fim - 3, ISO_8859_1))) ? Arrays.copyOf(dados, fim) : null;
	}

	/**
	 * Two readings give two consecutive documents, coo - 1 and coo, which the COO tests select as
	 * their range.
	 */
	private int duasLeituras() {
		ecf.imprimeLeituraX();
		ecf.imprimeLeituraX();
		return ecf.getCOO(0);
	}

	private static void porCoo(JComboBox<?> selecao, JTextField inicial, JTextField fim, int coo) throws Exception {
		naTela(() -> {
			// Index 1 switches the screen to selection by COO, and the range covers just the two
			// readings.
			selecao.setSelectedIndex(1);
			inicial.setText("" + (coo - 1));
			fim.setText("" + coo);
		});
	}

	@Test
	void assinaturaEad() throws Exception {
		String arquivo = Util.getArquivo("pafecf", "ead.txt");
		Files.writeString(Paths.get(arquivo), "linha 1\nlinha 2");
		GeraAssinaturaEAD.assinaArquivo(arquivo, "ISO-8859-1");
		assertEquals("linha 1\nlinha 2\r\n", new String(assinado(arquivo), ISO_8859_1));
		byte[] dados = Files.readAllBytes(Paths.get(arquivo));
		// Changing a single content byte must make verification fail.
		dados[3]++;
		Files.write(Paths.get(arquivo), dados);
		assertNull(assinado(arquivo));
	}

	@Test
	void espelhoMfdPorDataEPorCoo() throws Exception {
		int coo = duasLeituras();
		EspelhoMfdAcao acao = new EspelhoMfdAcao();
		pc().executaAcao(acao);
		String arquivo = Util.getArquivo("pafecf", "espelhomfd.txt");
		assertEquals("Foi gerado o arquivo " + arquivo, tecla(3));
		// By date, with the screen's default fields, the mirror equals the whole journal.
		assertArrayEquals(Files.readAllBytes(JORNAL), assinado(arquivo));
		porCoo(acao.getFormPanel().getCmbSelecao(), acao.getFormPanel().getTextCOOInicial(), acao.getFormPanel().getTextCOOFinal(), coo);
		assertEquals("Foi gerado o arquivo " + arquivo, tecla(3));
		String jornal = Files.readString(JORNAL);
		// The search goes back from the COO of the first reading to the "====" line that opens its
		// document. From there to the end of the journal is the expected content.
		int inicio = jornal.lastIndexOf("\n====", jornal.indexOf(String.format(" COO:%06d%n", coo - 1))) + 1;
		assertEquals(jornal.substring(inicio), new String(assinado(arquivo), UTF_8));
	}

	@Test
	void arquivoAtoCotepe1704PorDataEPorCoo() throws Exception {
		int coo = duasLeituras();
		ArquivoAto1704MFDAcao acao = new ArquivoAto1704MFDAcao();
		pc().executaAcao(acao);
		String arquivo = Util.getArquivo("pafecf", ecf.getArquivoAtoCotepe1704(0));
		assertEquals("Foi gerado o arquivo " + arquivo, tecla(3));
		long documentos = Files.readAllLines(JORNAL).stream().filter(l -> l.startsWith("====")).count();
		// By date the file has one line more than the journal has documents.
		assertEquals(documentos + 1, new String(assinado(arquivo), ISO_8859_1).split("\n").length);
		porCoo(acao.getFormPanel().getComboSelecao(), acao.getFormPanel().getTextCooInicial(), acao.getFormPanel().getTextCooFinal(), coo);
		assertEquals("Foi gerado o arquivo " + arquivo, tecla(3));
		String[] linhas = new String(assinado(arquivo), ISO_8859_1).split("\n");
		assertEquals(3, linhas.length);
		for (int i = 1; i < 3; i++) {
			assertTrue(linhas[i].startsWith("E16") && linhas[i].startsWith(String.format("%06d", coo - 2 + i), 46));
		}
	}

	@Test
	void arquivosMfEMfd() throws Exception {
		duasLeituras();
		// The MF file comes first and then the MFD file. For MF only, the printer is switched off
		// before confirming, to check the DESLIGADA message, and switched on again before the real
		// confirmation.
		for (boolean mfd : new boolean[] { false, true }) {
			MFMFDBinarioAcao acao = new MFMFDBinarioAcao(mfd);
			pc().executaAcao(acao);
			String nome = acao.getFormPanel().getTextArquivo().getText();
			// The name must be the serial number, 14 digits and then .mf or .mfd.
			assertTrue(nome.matches(ecf.getNumeroSerie() + "\\d{14}\\.mfd?"));
			if (!mfd) {
				liga(false);
				assertEquals(DESLIGADA, tecla(3));
				liga(true);
			}
			String binario = Util.getArquivo("pafecf", nome);
			String texto = binario.replaceAll("\\.mfd?$", ".txt");
			assertEquals("Foram gerados os arquivos " + binario + " e " + texto, tecla(3));
			byte[] dados = Files.readAllBytes(Paths.get(binario));
			// The signed content of the text file equals the bytes of the binary file, and for MFD
			// it also equals the journal.
			assertArrayEquals(dados, assinado(texto));
			if (mfd) {
				assertArrayEquals(Files.readAllBytes(JORNAL), dados);
			}
		}
	}

	@Test
	void regrasDoIntervalo() throws Exception {
		// Both range screens must give their messages for an empty date, an initial date after the
		// final one, a zero initial COO, a COO past the final one and a switched-off printer. The
		// Ato screen words some of these messages differently.
		EspelhoMfdAcao espelho = new EspelhoMfdAcao();
		pc().executaAcao(espelho);
		EspelhoMfdView telaEspelho = espelho.getFormPanel();
		regra(telaEspelho.getTextDataInicial(), "", "Informe a data inicial");
		regra(telaEspelho.getTextDataInicial(), "01/01/2999", "Data inicial > Data final");
		naTela(() -> telaEspelho.getCmbSelecao().setSelectedIndex(1));
		regra(telaEspelho.getTextCOOInicial(), "0", "Informe o coo inicial");
		regra(telaEspelho.getTextCOOInicial(), "1000000000", "Coo inicial > Coo final");
		liga(false);
		regra(telaEspelho.getTextCOOInicial(), "1", DESLIGADA);
		liga(true);
		ArquivoAto1704MFDAcao ato = new ArquivoAto1704MFDAcao();
		pc().executaAcao(ato);
		ArquivoAto1704MFDView telaAto = ato.getFormPanel();
		regra(telaAto.getTextDataInicial(), "01/01/2999", "Data inicial > data final");
		naTela(() -> telaAto.getComboSelecao().setSelectedIndex(1));
		regra(telaAto.getTextCooInicial(), "0", "Informe um valor positivo para o inicial");
		regra(telaAto.getTextCooInicial(), "1000000000", "Coo inicial > Coo final");
		liga(false);
		regra(telaAto.getTextCooInicial(), "1", DESLIGADA);
	}
}
