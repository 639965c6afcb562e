// Stand-in for the serial barcode reader: no port is opened; it only keeps whether reading is enabled.
package Sistema.Dispositivos;

public class LeitorCodigoBarrasSerial {

	private boolean habilitado = true;

	public void setHabilitado(boolean habilitado) {
		this.habilitado = habilitado;
	}
}
