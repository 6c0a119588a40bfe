package kd.bos.url;

/**
 * Stand-in for the platform's URL service: the domain URL is the system property
 * domain.contexturl, by default http://localhost:8080.
 */
public class UrlService {

    public static String getDomainContextUrl() {
        return System.getProperty("domain.contexturl", "http://localhost:8080");
    }
}
