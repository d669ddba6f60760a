package server;

/**
 * Replacement server (stands in for the app's backend): one area's endpoints. An installer calls
 * {@link ReplacementServer#route} for each path it answers; the installers in use are listed in
 * {@link ReplacementServer#installers()}.
 */
public interface RouteInstaller {
    void install(ReplacementServer server);
}
