/*
 * Decides whether the connected fiscal printer (ECF) is authorized by comparing it with the serial
 * number and grand total that ImpressoraFiscalControle loads from ecf.properties. NFC-e and SAT
 * setups are always authorized. Otherwise the serial must match, the ECF clock must be within an
 * hour of the computer's, and the grand totals must agree. Each refusal sets an explanatory error
 * message on the printer object, and the result is stored on PdvControl. A private routine can
 * rewrite the stored serial and grand total from the printer when the last reduction Z data agree.
 */
package Requisitos.RN;

import Requisitos.Utils.ImpressoraFiscalControle;

import Sistema.Control.PdvControl;
import Sistema.Model.DadosUltimaReducaoZ;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.modulo.pdv.regranegocio.ReducaoZRN;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

/**
 * Fiscal
 */
public class PafEcfUtil {

    /**
     * A single PdvControl reference shared by every static method, fetched when the class loads.
     */
    private static PdvControl pc = PdvControl.getPdvControl();

    
    /**
     * The return value is inverted: true means NOT authorized, after the printer's error message
     * has been shown under code COM1722.
     */
    public static boolean isNotAutorizadaExibeMensagem(){
        if (!isAutorizada()){
			pc.exibeMensagem("COM1722", pc.getImpressoraFiscal().getMensagemErro());

            return true;
        }
        
        return false;
    }
    
    public static boolean isAutorizada() {
        if (pc.isNfceOuSat()) {
            pc.setImpressoraFiscalAutorizada(true);
            return true;
        }

        boolean autorizada = true;
        LocalDateTime dataHora = null;
        BigDecimal grandeTotal = null;

        // The path is relative, so it resolves against the working directory. If the file is
        // missing, this returns before setImpressoraFiscalAutorizada, and the stored flag keeps
        // its previous value.
        if (!new File("ecf.properties").exists()) {
            pc.getImpressoraFiscal().setMensagemErro("Arquivo criptografado de autorização da ecf não encontrado");
            return false;
        } else {

            ImpressoraFiscalControle impressoraFiscalControle = pc.getImpressoraFiscalControle();
            // Loads the stored serial number and grand total that the checks below compare
            // against.
            impressoraFiscalControle.carrega(true);

            String numeroSerie = pc.getImpressoraFiscal().getNumeroSerie();
            // Date/time and grand total are read only when the printer answers with a serial. If
            // any of the three is null, the code falls through to the "off, out of paper or not
            // communicating" message.
            if (numeroSerie != null) {
                // Verificar se o numero de serie devolvido pela impressora e a mesma gravada no
                // ecf.properties.
                dataHora = pc.getImpressoraFiscal().getDataHora();
                grandeTotal = pc.getImpressoraFiscal().getGrandeTotal();
            }

            if (numeroSerie != null && dataHora != null && grandeTotal != null) {
                if (!impressoraFiscalControle.getNumeroSerie().equals(numeroSerie) && 
                    !impressoraFiscalControle.getNumeroSerie().equals(numeroSerie)) {

                    pc.getImpressoraFiscal().setMensagemErro("Número de série não autorizado");
                    autorizada = false;
                }

                if (autorizada) {
                    // The result is positive when the ECF clock is ahead. For example, a gap of
                    // 3601 seconds in either direction refuses authorization, while exactly 3600
                    // passes.
                    long segundos = ChronoUnit.SECONDS.between(DataHoraFactory.getDataHora(), dataHora);
                    if (segundos > 3600 || segundos < -3600) {
                        pc.getImpressoraFiscal()
                                .setMensagemErro("Data/Hora da ECF difere em mais de 60 minutos:\n" +
                                        "Data/Hora do computador: "
                                        + Util.formataDataHora(DataHoraFactory.getDataHora(), "dd/MM/yy HH:mm:ss")
                                        + "\n" +
                                        "Data/Hora da ECF: " + Util.formataDataHora(dataHora, "dd/MM/yy HH:mm:ss"));
                        autorizada = false;
                    }
                }

                if (autorizada) {
                    // BigDecimal compareTo ignores scale, so 100.0 and 100.00 count as equal here.
                    if (impressoraFiscalControle.getGtAtual().compareTo(grandeTotal) != 0) {

                        if (impressoraFiscalControle.getGtAtual().compareTo(grandeTotal) != 0) {
                            pc.getLog().escreve("ERRO    ",
                                    "GT Divergente Ecf="+grandeTotal.toString() + " Ctrl=" + 
                                    impressoraFiscalControle.getGtAtual());
                        }

                        if (impressoraFiscalControle.getGtAtual().compareTo(grandeTotal) != 0) {
                            pc.getImpressoraFiscal().setMensagemErro("Grande total e CRZ ou CRO ou Venda Bruta divergentes");
                            autorizada = false;
                        }
                    }
                }

            } else {
                pc.getImpressoraFiscal().setMensagemErro("Impressora fiscal desligada ou sem papel ou sem comunicação");
                autorizada = false;
            }
        }

        pc.setImpressoraFiscalAutorizada(autorizada);

        return autorizada;
    }

    /**
     * Returns without change when the printer cannot rebuild its grand total or no reduction Z is
     * stored for this serial. With gt true, the stored CRO may be lower than or equal to the
     * printer's; otherwise it must be equal. In both cases CRZ and gross sales must match. For
     * example, stored CRO 4 against printer CRO 5 passes only when gt is true.
     */
    private static void reconstruirEcfPropeties(String numeroSerie, ImpressoraFiscalControle impressoraFiscalControle,boolean gt) {
        
        if (!pc.getImpressoraFiscal().refazGrandeTotal()){
            return;
        }
        
        ReducaoZ ultimaReducao = ReducaoZRN.getInstance().getUltimaReducao(numeroSerie);
        if (ultimaReducao !=null) {
            boolean podeReconstruir = false;
            DadosUltimaReducaoZ dadosUltimaReducaoZ = pc.getImpressoraFiscal().getDadosUltimaReducaoZ();
            
            if (dadosUltimaReducaoZ != null) {
				if (gt){
					podeReconstruir = ultimaReducao.getCro() <= dadosUltimaReducaoZ.getCro() 
								&& ultimaReducao.getCrz() == dadosUltimaReducaoZ.getCrz() 
								&& ultimaReducao.getVendaBruta().compareTo(dadosUltimaReducaoZ.getVendaBruta()) == 0;
				} else {
					podeReconstruir = ultimaReducao.getCro() == dadosUltimaReducaoZ.getCro() && 
						ultimaReducao.getCrz() == dadosUltimaReducaoZ.getCrz() && 
						ultimaReducao.getVendaBruta().compareTo(dadosUltimaReducaoZ.getVendaBruta()) == 0; 
				}
                
                // A configuration override: when it is 1 and the current CRO is exactly one above
                // the CRO at the last reduction (for example 7 and 8), rebuilding is allowed
                // whatever the checks above decided.
                if ( pc.getConfiguracao().getInt("Ecf.ReconstroiGtMudancaCRO") == 1 &&
					dadosUltimaReducaoZ.getCro() + 1 == dadosUltimaReducaoZ.getCroAtual()){
                    podeReconstruir = true;
                }
            }
            
            if (podeReconstruir) {
                // Overwrites the stored serial and grand total with the printer's current values,
                // saves them and then informs the user.
                impressoraFiscalControle.setNumeroSerie(numeroSerie);
                impressoraFiscalControle.setGtAtual(pc.getImpressoraFiscal().getGrandeTotal());
                impressoraFiscalControle.grava();
				pc.exibeMensagem("COM1712", "Grande total ou número de série divergentes e serão reconstruidos");
            }
        }
    }
    
}
