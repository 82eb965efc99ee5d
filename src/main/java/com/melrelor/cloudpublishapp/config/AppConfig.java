package com.melrelor.cloudpublishapp.config;

/**
 * Holds app-wide constants and the server addresses chosen by ServerConfig.environment.
 */
public class AppConfig {

    /**
     * Request code that BaseActivity.onActivityResult matches to retry installing the last
     * downloaded APK.
     */
    public final static int permissionRequestCode = 10086;

    public final static String resourceScheme = "res://com.melrelor.cloudpublishapp/";

    public static class ServerConfig {
        /**
         * ProdUrls and TestUrls must declare the same fields, because every getter below picks the
         * same-named field from one class or the other.
         */
        private static class ProdUrls {
            public static String swallowUrl = "http://gateway.service.example/swallow/";
            public static String countUrl = "https://main.service.example/count/";
            public static String cloudPublishUrl = "https://main.service.example/cloudPublishUserApp/";
            public static String cloudHost = "main.service.example";
            public static String fileServerUrl = "http://files.service.example:50090";
            public static String fileServerHost = "files.service.example";
        }

        private static class TestUrls {
            public static String swallowUrl = "http://203.0.113.12:8899/swallow/";
            public static String countUrl = "http://203.0.113.12/count/";
            public static String cloudPublishUrl = "http://203.0.113.12/cloudPublishApp/";
            public static String cloudHost = "203.0.113.12";
            public static String fileServerUrl = "http://testfiles.service.example:50090";
            public static String fileServerHost = "testfiles.service.example";
        }

        // 0 selects the test servers, any other value the production servers
        public static int environment = 1;

        /**
         * The one setting that points the test servers at this machine: a system property holding
         * "host:port" of the servers run here (e.g. -Dcloudpublish.testServer=127.0.0.1:8899). Unset, the
         * test addresses above are used as given.
         */
        public static final String TEST_SERVER_PROPERTY = "cloudpublish.testServer";

        /**
         * With it, the XMPP server of the test servers: "host:port" on this machine (e.g.
         * -Dcloudpublish.xmppServer=127.0.0.1:5222). Unset, the test server setting's host and the
         * given port are used.
         */
        public static final String XMPP_SERVER_PROPERTY = "cloudpublish.xmppServer";

        /** The XMPP server setting split into host and port, or null outside the test environment. */
        private static String[] testXmppServer() {
            String server = System.getProperty(XMPP_SERVER_PROPERTY);
            return ServerConfig.environment == 0 && server != null && !server.isEmpty() ? server.split(":") : null;
        }

        /**
         * Puts the test server setting in place of a test address's host and port; a bare host
         * becomes the setting's host.
         */
        private static String withTestServer(String url) {
            String server = System.getProperty(TEST_SERVER_PROPERTY);
            if (server == null || server.isEmpty()) {
                return url;
            }
            int scheme = url.indexOf("://");
            if (scheme < 0) {
                return server.split(":")[0];
            }
            int path = url.indexOf('/', scheme + 3);
            return url.substring(0, scheme + 3) + server + (path < 0 ? "" : url.substring(path));
        }

        /**
         * environment is read on every call, so changing it at runtime affects later calls but not
         * URLs a caller already stored.
         */
        public static String getCloudPublishUrl() {
            return ServerConfig.environment == 0 ? withTestServer(TestUrls.cloudPublishUrl) : ProdUrls.cloudPublishUrl;
        }

        public static String getSwallowUrl() {
            return ServerConfig.environment == 0 ? withTestServer(TestUrls.swallowUrl) : ProdUrls.swallowUrl;
        }

        public static String getCountUrl() {
            return ServerConfig.environment == 0 ? withTestServer(TestUrls.countUrl) : ProdUrls.countUrl;
        }

        public static class XmppConfig {
            public static String defaultHost = "127.0.0.1";
            public static int port = 5222;

            /**
             * The host depends on environment; the port is the same for both sets of servers unless
             * the XMPP server setting gives one.
             */
            public static String getHost() {
                String[] server = testXmppServer();
                if (server != null) {
                    return server[0];
                }
                return ServerConfig.environment == 0 ? withTestServer(TestUrls.cloudHost) : ProdUrls.cloudHost;
            }

            public static int getPort() {
                String[] server = testXmppServer();
                return server != null && server.length > 1 ? Integer.parseInt(server[1]) : port;
            }
        }

        public static class FileServerConfig {
            public static String host = "";
            public static int port = 5603;

            /**
             * The FTP port; in the test environment a system property can point it at a server on
             * this machine (-Dcloudpublish.testFtpPort=2121), unset it is the port above.
             */
            public static int getPort() {
                return ServerConfig.environment == 0 ? Integer.getInteger("cloudpublish.testFtpPort", port) : port;
            }

            public static String getFileServerUrl() {
                return ServerConfig.environment == 0 ? withTestServer(TestUrls.fileServerUrl) : ProdUrls.fileServerUrl;
            }

            public static String getFileServerHost() {
                return ServerConfig.environment == 0 ? withTestServer(TestUrls.fileServerHost) : ProdUrls.fileServerHost;
            }
        }
    }

    public static class WeChatConfig {
        public static final String appId = "YOUR_WECHAT_APP_ID";
    }

    public static class PlaceholderConfig {
    }

    public static class StatusCode {
        /**
         * As an int, 0xFFFFFFFF is -1, so this code equals -1.
         */
        public static final int codeRefreshed = 0xFFFFFFFF;
        public static final int codeCancelled = -3;
        public static final int codeNetworkError = -10;
        public static final int codePageSize = 100;
        public static final int codePageNext = 101;
        public static final int codePagePrevious = 102;
        public static final int codeTimeout = 36;
    }
}
