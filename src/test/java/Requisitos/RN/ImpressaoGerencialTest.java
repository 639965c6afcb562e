/*
 * Checks non-fiscal printing: the queue thread that prints pre-sale reports and closes customer
 * accounts, the reports behind the fiscal menu items, and the direct document print. Output is
 * judged from the journal file, comparing only the text added after each action, and from the
 * filapdv, operacao, contacliente and documentoecf rows that printing writes.
 */
package Requisitos.RN;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Requisitos.TesteEcf;

import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

class ImpressaoGerencialTest extends TesteEcf {

	private static String jornal() throws Exception {
		// Empty when no journal exists yet, so length-based offsets start at zero.
		return JORNAL.toFile().exists() ? Files.readString(JORNAL) : "";
	}

	/** O que o ECF imprimiu ao escolher o item do Menu Fiscal */
	private static String menuFiscal(String texto) throws Exception {
		// The length before the click marks where the new output starts; every matching item in
		// the first menu is clicked.
		int inicio = jornal().length();
		JMenu menu = pc().getFrame().getJMenuBar().getMenu(0);
		for (int i = 0; i < menu.getItemCount(); i++) {
			JMenuItem item = menu.getItem(i);
			if (texto.equals(item.getText())) {
				naTela(item::doClick);
			}
		}
		return jornal().substring(inicio);
	}

	private static MapResultSet fila(long id) {
		return ConnectionSql.consultaUm("SELECT * FROM filapdv WHERE id = ?", id);
	}

	private static long enfileira(Long dav, String relatorio, Long conta) {
		ConnectionSql.executa("INSERT INTO filapdv (codigofilial, codigodav, relatorio, idcontacliente) VALUES (?, ?, ?, ?)",
				pc().getSessao().getFilial().getCodigo(), dav, relatorio, conta);
		// The id is taken as the highest in the table, which is the row just inserted as long as
		// nothing else inserts in between.
		return (Long) ConnectionSql.consultaUm("SELECT MAX(id) id FROM filapdv").get("id");
	}

	@Test
	void filaImprimeRelatorioDaPreVendaEMarcaImpresso() throws Exception {
		// The table is missing for 1.5 s, and the queue thread must still be alive after it comes
		// back.
		ConnectionSql.executa("ALTER TABLE filapdv RENAME TO filapdvfora");
		Thread.sleep(1500);
		ConnectionSql.executa("ALTER TABLE filapdvfora RENAME TO filapdv");
		assertTrue(DescarregaFilaImpressao.getInstance().isAlive());
		DescarregaFilaImpressao.getInstance().pausa();
		liga(false);
		// The printer is off while the entry is queued, so after 2.5 s of running it must still be
		// unprinted.
		long id = enfileira(4455L, "PRE-VENDA 4455\nITEM 1 X CAFE", null);
		DescarregaFilaImpressao.getInstance().iniciar();
		Thread.sleep(2500);
		assertFalse((Boolean) fila(id).get("impresso"));
		DescarregaFilaImpressao.getInstance().pausa();
		// The queue is paused while the printer is turned back on, then restarted, and the entry
		// is awaited until printed.
		liga(true);
		DescarregaFilaImpressao.getInstance().iniciar();
		espera(() -> (Boolean) fila(id).get("impresso"));
		MapResultSet fila = fila(id);
		// The row records the COO, and the journal shows a management report under that COO with
		// the queued text.
		assertTrue(jornal().contains(String.format("COO:%06d%nRELATORIO GERENCIAL%nRELATORIO 01%nPRE-VENDA 4455%nITEM 1 X CAFE", fila.get("coo"))));
		assertEquals(pc().getEcfNumeroSerie(), fila.get("ecfserie"));
		assertEquals("RG", ConnectionSql.consultaUm("SELECT denominacao FROM documentoecf WHERE coo = ?", fila.get("coo")).get("denominacao"));
	}

	@Test
	void filaFechaContaDoClienteNumCupom() throws Exception {
		ConnectionSql.insere("produto", Map.of("codigo", "SUCO", "nome", "SUCO", "preco", new BigDecimal("4.50"), "tributacao", "T",
				"aliquotaicmsinterna", new BigDecimal("18"), "unidademedida", "UN"));
		ConnectionSql.executa("INSERT INTO contacliente (numero) VALUES (31)");
		Long conta = (Long) ConnectionSql.consultaUm("SELECT MAX(id) id FROM contacliente").get("id");
		ConnectionSql.executa("INSERT INTO contaclienteitem (idcontacliente, codigoproduto, quantidade, preco) VALUES (?, 'SUCO', 2, 4.5)", conta);
		// A queue entry with only an account id, and no DAV or report, makes the queue print that
		// account as a coupon.
		long id = enfileira(null, null, conta);
		espera(() -> (Boolean) fila(id).get("impresso"));
		assertEquals(true, ConnectionSql.consultaUm("SELECT fechada FROM contacliente WHERE id = ?", conta).get("fechada"));
		MapResultSet operacao = ConnectionSql.consultaUm("SELECT o.* FROM operacao o JOIN item i ON i.idoperacao = o.id WHERE i.produto = 'SUCO'");
		assertEquals(true, operacao.get("finalizada"));
		// compareTo ignores scale, so 2 × 4.50 = 9 equals the stored 9.00.
		assertEquals(0, new BigDecimal("9").compareTo(operacao.getBigDecimal("valorliquido")));
		assertTrue(jornal().contains(String.format("COO:%06d%nCUPOM FISCAL%n001 SUCO SUCO%n2 UN X 4,50 01T1800", operacao.get("coo"))));
		assertTrue(jornal().contains("TOTAL R$ 9,00\nDinheiro 9,00"));
	}

	@Test
	void relatoriosDoMenuFiscal() throws Exception {
		// Creates the main jar only if absent, and deletes it only in that case.
		boolean jarCriado = new File("evdemex.jar").createNewFile();
		File lib = new File(Util.getArquivo("lib", "auxiliar.jar"));
		// Gives the auxiliary jar known content; its MD5 is taken before the file is deleted.
		Files.writeString(lib.toPath(), "lib");
		String identificacao = menuFiscal("Identificação do PAF-ECF");
		String md5Lib = Util.getMd5String(lib.getPath());
		lib.delete();
		assertTrue(identificacao.contains("RELATORIO 02"));
		assertTrue(identificacao.contains("MD-5 do principal executavel: " + Util.getMd5String("evdemex.jar")));
		assertTrue(identificacao.contains("auxiliar.jar MD-5: " + md5Lib));
		assertTrue(identificacao.contains("md5.txt   MD-5: " + pc().getMd5()));
		assertTrue(identificacao.contains("ECFs autorizados:\n" + pc().getEcfNumeroSerie()));
		if (jarCriado) {
			new File("evdemex.jar").delete();
		}

		assertTrue(menuFiscal("Parâmetros de configuração").contains("RELATORIO 03\n      Parametros de configuracao        \n"
				+ "----------------------------------------\nPerfil de requisitos configurado: V"));

		mensagens.clear();
		// With no open account yet, the item prints nothing.
		assertEquals("", menuFiscal("Contas em aberto"));
		ConnectionSql.executa("INSERT INTO contacliente (numero) VALUES (77)");
		Long conta = (Long) ConnectionSql.consultaUm("SELECT MAX(id) id FROM contacliente").get("id");
		ConnectionSql.executa("INSERT INTO contaclienteitem (idcontacliente, codigoproduto, descricao, quantidade, preco) VALUES (?, '10', 'PIZZA', 1, 40)", conta);
		String contas = menuFiscal("Contas em aberto");
		// Closes the account after the report so that it is not left open.
		ConnectionSql.executa("UPDATE contacliente SET fechada = TRUE WHERE id = ?", conta);
		assertTrue(contas.contains("RELATORIO 04\nMesas em aberto"));
		assertTrue(contas.contains("Mesa 77 aberta em"));
		assertTrue(contas.contains("10 PIZZA"));

		ConnectionSql.executa("INSERT INTO transferenciaconta (contaorigem, contadestino) VALUES (3, 8)");
		String transferencias = menuFiscal("Transferências de contas");
		assertTrue(transferencias.contains("RELATORIO 05"));
		assertTrue(transferencias.contains("Mesa 3 -> 8"));
		// None of the reports raised a message.
		assertEquals(List.of(), mensagens);
	}

	@Test
	void imprimeDocumentoEvlarix() throws Exception {
		int inicio = jornal().length();
		// Each list entry becomes one report line, in order.
		ImprimeGerencial.imprimirDocumentoEvlarix(pc(), List.of("COMANDA 12", "1 X PIZZA"));
		assertTrue(jornal().substring(inicio).contains("RELATORIO GERENCIAL\nRELATORIO 06\nCOMANDA 12\n1 X PIZZA"));
	}
}
