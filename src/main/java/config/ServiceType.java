package config;

/**
 * Services handed out by util.ServiceFactory.
 */
public enum ServiceType {
    SDK
}
