/*
 * Keeps one shared JDBC connection, opened by abre, and runs every query and update through it.
 * Query rows come back as maps keyed by lowercase column label, with date, timestamp and clob
 * values turned into Java types. insere and atualiza write a row, then store a SHA-256 hash of its
 * stored content in its hash column, which isHashValido can recheck. inicioTransacao starts a
 * group of writes that commit or rollback ends, and both return the connection to autocommit.
 */
package br.telnerio.commons.core.sql;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.MapResultSet;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Conexao com o banco de dados H2 do PDV
 */
public class ConnectionSql {

	/**
	 * Shared by every method and null until abre runs.
	 */
	private static Connection connection;

	public static void abre(String url) {
		try {
			connection = DriverManager.getConnection(url, "sa", "");
			// The schema script runs on every open, including against an existing database.
			executa("RUNSCRIPT FROM 'classpath:/schema.sql'");
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public static Connection getConnection() {
		return connection;
	}

	public static void inicioTransacao() throws UnicoMensagemUsuarioException {
		try {
			connection.setAutoCommit(false);
		} catch (SQLException e) {
			throw new UnicoMensagemUsuarioException("COM0010", "Erro ao iniciar a transação: " + e.getMessage());
		}
	}

	public static void commit() throws UnicoMensagemUsuarioException {
		try {
			connection.commit();
			// Autocommit comes back only after a successful commit; if the commit fails, the
			// connection stays in manual mode.
			connection.setAutoCommit(true);
		} catch (SQLException e) {
			throw new UnicoMensagemUsuarioException("COM0011", "Erro ao gravar a transação: " + e.getMessage());
		}
	}

	public static void rollback() {
		try {
			connection.rollback();
			connection.setAutoCommit(true);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Synchronized on the class, like executa, insere and atualiza, so two threads never use the
	 * connection at the same time.
	 */
	public static synchronized List<MapResultSet> consulta(String sql, Object... parametros) {
		try (PreparedStatement ps = prepara(sql, parametros); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			List<MapResultSet> linhas = new ArrayList<>();
			while (rs.next()) {
				MapResultSet linha = new MapResultSet();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					// Labels are lowercased so callers read keys such as "id" whatever case the
					// database reports.
					linha.put(md.getColumnLabel(i).toLowerCase(), converte(rs.getObject(i)));
				}
				linhas.add(linha);
			}
			return linhas;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public static MapResultSet consultaUm(String sql, Object... parametros) {
		List<MapResultSet> linhas = consulta(sql, parametros);
		return linhas.isEmpty() ? null : linhas.get(0);
	}

	public static synchronized int executa(String sql, Object... parametros) {
		try (PreparedStatement ps = prepara(sql, parametros)) {
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/** Inclui a linha, marca o seu hash e devolve o id */
	public static synchronized long insere(String tabela, Map<String, Object> valores) {
		// Column names and placeholders both come from the same map. For example, {a, b} gives
		// INSERT INTO t (a, b) VALUES (?, ?), with the values bound in that order.
		String sql = "INSERT INTO " + tabela + " (" + String.join(", ", valores.keySet()) + ") VALUES ("
				+ String.join(", ", valores.keySet().stream().map(c -> "?").toList()) + ")";
		try (PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			int i = 1;
			for (Object valor : valores.values()) {
				ps.setObject(i++, valor);
			}
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				rs.next();
				long id = rs.getLong(1);
				// The hash is taken after the insert, so values filled in by the database are
				// covered too. The class lock is reentrant, so these nested calls do not block.
				marcaHash(tabela, id);
				return id;
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/** Altera as colunas da linha e marca o seu hash de novo */
	public static synchronized void atualiza(String tabela, long id, Map<String, Object> valores) {
		List<Object> parametros = new ArrayList<>(valores.values());
		parametros.add(id);
		// Keys [x, y] build UPDATE t SET x = ?, y = ? WHERE id = ?, with id bound last.
		executa("UPDATE " + tabela + " SET " + String.join(" = ?, ", valores.keySet()) + " = ? WHERE id = ?", parametros.toArray());
		marcaHash(tabela, id);
	}

	public static boolean isHashValido(MapResultSet linha) {
		// A column changed after the hash was marked, other than through insere or atualiza, makes
		// this false.
		return calculaHash(linha).equals(linha.get("hash"));
	}

	private static void marcaHash(String tabela, long id) {
		// Rereads the full row so the hash covers everything stored, not just the columns written.
		executa("UPDATE " + tabela + " SET hash = ? WHERE id = ?", calculaHash(consultaUm("SELECT * FROM " + tabela + " WHERE id = ?", id)), id);
	}

	private static String calculaHash(MapResultSet linha) {
		StringBuilder sb = new StringBuilder();
		// The TreeMap sorts columns by name, so the text does not depend on map order. The hash
		// column itself is skipped, since it holds the result.
		for (Map.Entry<String, Object> coluna : new TreeMap<>(linha).entrySet()) {
			if (!coluna.getKey().equals("hash")) {
				Object valor = coluna.getValue();
				sb.append(coluna.getKey()).append('=')
						.append(valor instanceof BigDecimal ? ((BigDecimal) valor).stripTrailingZeros().toPlainString() : valor)
						.append(';');
			}
		}
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	private static PreparedStatement prepara(String sql, Object... parametros) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		for (int i = 0; i < parametros.length; i++) {
			ps.setObject(i + 1, parametros[i]);
		}
		return ps;
	}

	private static Object converte(Object valor) throws SQLException {
		if (valor instanceof java.sql.Date) {
			return ((java.sql.Date) valor).toLocalDate();
		}
		if (valor instanceof Timestamp) {
			return ((Timestamp) valor).toLocalDateTime();
		}
		if (valor instanceof Clob) {
			// Clob positions start at 1, so this copies the whole text.
			return ((Clob) valor).getSubString(1, (int) ((Clob) valor).length());
		}
		return valor;
	}
}
