package it.talvalix.rcp.security.login.db;

import it.talvalix.rcp.security.login.beans.RuoloBean;
import it.talvalix.rcp.security.login.beans.UtentiBean;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The desktop's users and their roles, in an embedded H2 database. The database file is
 * "desktop.db" (system property; ~/.desktoptelematico/desktopdb by default); the tables are
 * created on first use.
 */
public class DesktopDB {

	private final String url;

	public DesktopDB() {
		String file = System.getProperty("desktop.db",
				System.getProperty("user.home") + File.separator + ".desktoptelematico" + File.separator + "desktopdb");
		url = "jdbc:h2:" + new File(file).getAbsolutePath();
	}

	private Connection connect() throws SQLException {
		Connection con = DriverManager.getConnection(url);
		try (Statement st = con.createStatement()) {
			st.execute("CREATE TABLE IF NOT EXISTS UTENTI (NOME VARCHAR(255) PRIMARY KEY, PASSWORD VARCHAR(255), PATH VARCHAR(4000))");
			st.execute("CREATE TABLE IF NOT EXISTS RUOLI (RUOLO VARCHAR(255), UTENTE VARCHAR(255), AMBITO VARCHAR(255))");
		}
		return con;
	}

	/** True when a user with this name exists. */
	public boolean verificaUtente(String nome) throws SQLException {
		try (Connection con = connect();
				PreparedStatement ps = con.prepareStatement("SELECT 1 FROM UTENTI WHERE NOME = ?")) {
			ps.setString(1, nome);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next();
			}
		}
	}

	/** Stores the user and its roles. */
	public void insertUser(UtentiBean utente) throws SQLException {
		try (Connection con = connect();
				PreparedStatement ps = con.prepareStatement("INSERT INTO UTENTI (NOME, PASSWORD, PATH) VALUES (?, ?, ?)")) {
			ps.setString(1, utente.getNome());
			ps.setString(2, utente.getPassword());
			ps.setString(3, utente.getPath());
			ps.executeUpdate();
			inserisciRuoli(con, utente.getNome(), utente.getRuoli());
		}
	}

	/** True when the password is the one stored for the user. */
	public boolean restituisciPassword(String nome, String password) throws SQLException {
		try (Connection con = connect();
				PreparedStatement ps = con.prepareStatement("SELECT 1 FROM UTENTI WHERE NOME = ? AND PASSWORD = ?")) {
			ps.setString(1, nome);
			ps.setString(2, password);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next();
			}
		}
	}

	/** Writes the password and workspace of the bean for the user nome, and its roles when it has any. */
	public void updateUser(String nome, UtentiBean utente) throws SQLException {
		try (Connection con = connect();
				PreparedStatement ps = con.prepareStatement(
						"UPDATE UTENTI SET PASSWORD = ?, PATH = COALESCE(?, PATH) WHERE NOME = ?")) {
			ps.setString(1, utente.getPassword());
			ps.setString(2, utente.getPath());
			ps.setString(3, nome);
			ps.executeUpdate();
			if (utente.getRuoli() != null && utente.getRuoli().length > 0) {
				try (PreparedStatement del = con.prepareStatement("DELETE FROM RUOLI WHERE UTENTE = ?")) {
					del.setString(1, nome);
					del.executeUpdate();
				}
				inserisciRuoli(con, nome, utente.getRuoli());
			}
		}
	}

	private static void inserisciRuoli(Connection con, String nome, RuoloBean[] ruoli) throws SQLException {
		if (ruoli == null) {
			return;
		}
		try (PreparedStatement ps = con.prepareStatement("INSERT INTO RUOLI (RUOLO, UTENTE, AMBITO) VALUES (?, ?, ?)")) {
			for (RuoloBean ruolo : ruoli) {
				ps.setString(1, ruolo.getRuolo());
				ps.setString(2, nome);
				ps.setString(3, ruolo.getAmbito());
				ps.executeUpdate();
			}
		}
	}
}
