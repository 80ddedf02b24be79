/*
 * Builds a DeliveryRuntime from five dependencies stored as untyped providers. Each get call
 * resolves four of them, casting the first two results to TimeSource and the others to
 * DeliveryScheduler and DeliveryUploader, and builds a new DeliveryRuntime. Every field must hold
 * an InstanceProvider, or get fails with a ClassCastException.
 */
package app.databinding;

import androidx.annotation.NonNull;

import delivery.DeliveryRuntime;
import delivery.DeliveryScheduler;
import delivery.DeliveryUploader;
import di.InstanceFactory;
import inject.InstanceProvider;
import timing.TimeSource;

public final class ViewModelFactory implements InstanceFactory {

    public final Object application;
    public final Object emilApi;
    public final Object profile;
    public final Object authService;
    public final Object repository;

    public ViewModelFactory(Object application, Object emilApi,
                            Object profile, Object authService,
                            Object repository) {
        this.application = application;
        this.emilApi = emilApi;
        this.profile = profile;
        this.authService = authService;
        this.repository = repository;
    }

    // The last dependency is handed over as its provider, not as an instance.
    @NonNull
    @Override
    public Object get() {
        // Providers are resolved in constructor argument order; one that fails stops the build
        // before later ones are asked.
        TimeSource APPLICATION = (TimeSource) ((InstanceProvider) application).get();
        TimeSource EMILAPI = (TimeSource) ((InstanceProvider) emilApi).get();
        Object PROFILE = ((InstanceProvider) profile).get();
        Object AUTHSERVICE = ((InstanceProvider) authService).get();
        InstanceProvider REPOSITORY = (InstanceProvider) repository;

        return new DeliveryRuntime(APPLICATION,
                EMILAPI,
                (DeliveryScheduler) PROFILE,
                (DeliveryUploader) AUTHSERVICE,
                REPOSITORY);
    }
}
