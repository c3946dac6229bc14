package hu.galnedor.atg;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.scp.server.ScpCommandFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.password.PasswordAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.session.ServerSession;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * In-JVM SSH (SCP and SFTP) and FTP servers for the download tests. They see the whole file
 * system, so they serve the daemon's download dir, and let one user in.
 */
public class DownloadServers {

	private static final String USER = "atg";
	private static final String PASSWORD = "secret";

	private final SshServer sshd;
	private final FtpServer ftp;
	private final int ftpPort;

	public DownloadServers(File dir) throws Exception {
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		// Port 0 lets the OS choose. sshd.getPort() gives the bound port after start, so
		// saveDownloadConfig and saveOtherHostKey read the port from the server rather than from
		// here.
		sshd.setPort(0);
		// The host key is generated when first needed and stored in a file named hostkey under the
		// given dir.
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(dir, "hostkey").toPath()));
		sshd.setPasswordAuthenticator(new PasswordAuthenticator() {
			public boolean authenticate(String username, String password, ServerSession session) {
				return USER.equals(username) && PASSWORD.equals(password);
			}
		});
		sshd.setCommandFactory(new ScpCommandFactory());
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		sshd.start();

		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// The FTP listener gets a port chosen in advance and kept in ftpPort, because the config
		// writer reads it from this field.
		ftpPort = TransmissionDaemon.freePort();
		listener.setPort(ftpPort);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName(USER);
		user.setPassword(PASSWORD);
		// Home "/" makes FTP paths resolve from the file system root, so the absolute paths the
		// daemon reports can be fetched as they are.
		user.setHomeDirectory("/");
		users.save(user);
		factory.setUserManager(users);
		ftp = factory.createServer();
		ftp.start();
	}

	/**
	 * Writes a known hosts file with another key of the SSH server's type, as a host that
	 * pretends to be this one would show.
	 */
	public void saveOtherHostKey(File knownHosts) throws Exception {
		// Uses the first loaded key. The new pair has the same algorithm and size, so a client
		// finds a key of the expected type with different bytes and reports a changed key, not an
		// unknown one.
		KeyPair own = sshd.getKeyPairProvider().loadKeys(null).iterator().next();
		KeyPair other = KeyUtils.generateKeyPair(KeyUtils.getKeyType(own), KeyUtils.getKeySize(own.getPublic()));
		String line = "[127.0.0.1]:" + sshd.getPort() + " " + PublicKeyEntry.toString(other.getPublic()) + "\n";
		Files.write(knownHosts.toPath(), line.getBytes("UTF-8"));
	}

	public void stop() throws Exception {
		// true stops at once, without waiting for open sessions to finish.
		sshd.stop(true);
		ftp.stop();
	}

	/**
	 * Lets the active server config download by SCP, SFTP and FTP from these servers.
	 */
	public void saveDownloadConfig(Context context) {
		// The keys use the sconf_0_ prefix of the first server config. SCP and SFTP share the SSH
		// host, port and login. commit writes synchronously, so the app reads the new values as
		// soon as it runs.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("sconf_0_PREF_KEY_SCP_HOST", "127.0.0.1")
				.putString("sconf_0_PREF_KEY_SCP_PORT", String.valueOf(sshd.getPort()))
				.putString("sconf_0_PREF_KEY_SCP_USER_NAME", USER)
				.putString("sconf_0_PREF_KEY_SCP_PASSWORD", PASSWORD)
				.putString("sconf_0_PREF_KEY_FTP_HOST", "127.0.0.1")
				.putString("sconf_0_PREF_KEY_FTP_PORT", String.valueOf(ftpPort))
				.putString("sconf_0_PREF_KEY_FTP_USER_NAME", USER)
				.putString("sconf_0_PREF_KEY_FTP_PASSWORD", PASSWORD)
				.putBoolean("sconf_0_PREF_KEY_ALLOW_SCP_DOWNLOAD", true)
				.putBoolean("sconf_0_PREF_KEY_ALLOW_SFTP_DOWNLOAD", true)
				.putBoolean("sconf_0_PREF_KEY_ALLOW_FTP_DOWNLOAD", true)
				.commit();
	}
}
