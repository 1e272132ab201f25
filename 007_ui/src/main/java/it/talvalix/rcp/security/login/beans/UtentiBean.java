package it.talvalix.rcp.security.login.beans;

/**
 * A desktop user: name, password, the root folder of its workspace and its roles.
 */
public class UtentiBean {

	private String nome;
	private String password;
	private String path;
	private RuoloBean[] ruoli = new RuoloBean[0];

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public RuoloBean[] getRuoli() {
		return ruoli;
	}

	public void setRuoli(RuoloBean[] ruoli) {
		this.ruoli = ruoli;
	}
}
