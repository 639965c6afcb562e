/*
 * A table model listing products in two columns, code and description, backed by a list that
 * getProdutos exposes directly. Callers add to or clear that list themselves and must then call
 * fireTableDataChanged so the table refreshes.
 */
package Requisitos.View.MenuFiscal;

import Sistema.Model.ProdutoPdv;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class PafEcfRegistrosTableModel extends AbstractTableModel {

	/**
	 * Column indices matching the order of colunas.
	 */
	private static final int CODIGO = 0;
	private static final int NOME = 1;

	private List<ProdutoPdv> produtos;

	private String[] colunas = new String[] { "Código", "Descrição" };

	public PafEcfRegistrosTableModel() {
		// Starts with an empty list, so the table shows no rows and isEmpty is true until a caller
		// adds products.
		produtos = new ArrayList<ProdutoPdv>();
	}

	@Override
	public int getRowCount() {
		return produtos.size();
	}

	@Override
	public int getColumnCount() {
		return colunas.length;
	}

	@Override
	public String getColumnName(int column) {
		return colunas[column];
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object valor = null;

		// The product is read before the column check, so an out-of-range rowIndex fails here even
		// for unknown columns.
		ProdutoPdv produto = produtos.get(rowIndex);

		if (columnIndex == CODIGO) {
			valor = produto.getCodigo();
		} else if (columnIndex == NOME) {
			valor = produto.getDescricao();
		}

		return valor;
	}

	/**
	 * Returns the live backing list, not a copy; changes show in the table only after a
	 * fireTableDataChanged.
	 */
	public List<ProdutoPdv> getProdutos() {
		return produtos;
	}

	public boolean isEmpty() {
		return produtos.isEmpty();
	}

}
