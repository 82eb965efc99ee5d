package com.melrelor.cloudpublishapp.modules.network.ftp;

import com.melrelor.cloudpublishapp.config.AppConfig;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Observable;
import rx.Subscriber;

/**
 * Downloads a file from the platform's file server over FTP (anonymous, passive, binary). The
 * server is AppConfig's file server host on its FTP port.
 */
public class FtpTransfer {

    private static final int BUFFER_SIZE = 8192;

    private final String host;
    private final int port;

    public FtpTransfer() {
        this(AppConfig.ServerConfig.FileServerConfig.getFileServerHost(), AppConfig.ServerConfig.FileServerConfig.getPort());
    }

    public FtpTransfer(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Emits the task each time the whole percent rises, then completes once the file is saved at
     * localPath. Unsubscribing stops the transfer.
     */
    public Observable<TransferTask> download(final String remotePath, final String localPath) {
        return Observable.create(new Observable.OnSubscribe<TransferTask>() {
            @Override
            public void call(Subscriber<? super TransferTask> subscriber) {
                TransferTask task = new TransferTask(remotePath, localPath);
                FTPClient client = new FTPClient();
                try {
                    connect(client);
                    task.setTotalSize(remoteSize(client, remotePath));
                    File localFile = new File(localPath);
                    if (localFile.getParentFile() != null) {
                        localFile.getParentFile().mkdirs();
                    }
                    InputStream in = client.retrieveFileStream(remotePath);
                    if (in == null) {
                        throw new IOException("FTP download failed: " + client.getReplyString());
                    }
                    try (OutputStream out = new FileOutputStream(localFile)) {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        long done = 0;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            if (subscriber.isUnsubscribed()) {
                                task.setCancelled(true);
                                return;
                            }
                            out.write(buffer, 0, read);
                            done += read;
                            task.setBytesDone(done);
                            long percent = task.getTotalSize() > 0 ? done * 100 / task.getTotalSize() : 0;
                            if (percent > task.getPercent()) {
                                task.setPercent(percent);
                                subscriber.onNext(task);
                            }
                        }
                    } finally {
                        in.close();
                    }
                    if (!client.completePendingCommand()) {
                        throw new IOException("FTP download failed: " + client.getReplyString());
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                } catch (IOException e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                } finally {
                    disconnect(client);
                }
            }
        });
    }

    private void connect(FTPClient client) throws IOException {
        client.setControlEncoding("UTF-8");
        client.connect(host, port);
        if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
            throw new IOException("FTP server refused the connection: " + client.getReplyString());
        }
        if (!client.login("anonymous", "")) {
            throw new IOException("FTP login failed: " + client.getReplyString());
        }
        client.enterLocalPassiveMode();
        client.setFileType(FTP.BINARY_FILE_TYPE);
    }

    private long remoteSize(FTPClient client, String remotePath) throws IOException {
        FTPFile file = client.mlistFile(remotePath);
        if (file == null) {
            FTPFile[] files = client.listFiles(remotePath);
            file = files != null && files.length == 1 ? files[0] : null;
        }
        return file == null ? 0 : file.getSize();
    }

    private void disconnect(FTPClient client) {
        if (client.isConnected()) {
            try {
                client.logout();
            } catch (IOException ignored) {
            }
            try {
                client.disconnect();
            } catch (IOException ignored) {
            }
        }
    }
}
