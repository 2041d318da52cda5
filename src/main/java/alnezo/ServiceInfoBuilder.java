/*
 * Chained builder for ServiceInfo: each setter stores its value and raises the matching flag, and
 * build copies both into a new ServiceInfo. Its constructor is package-private, so code outside
 * the package uses ServiceInfo.newBuilder.
 */
package alnezo;

public class ServiceInfoBuilder {

    int service;

    boolean hasService;

    long timestamp;

    boolean hasTimestamp;


    ServiceInfoBuilder() {
        hasService = false;
        hasTimestamp = false;
    }

    public ServiceInfoBuilder setService(final int service) {
        this.service = service;
        this.hasService = true;
        return this;
    }

    public ServiceInfoBuilder setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
        this.hasTimestamp = true;
        return this;
    }

    public ServiceInfo build() {
        return new ServiceInfo(this);
    }

}
