/*
 * Assembles the SDK's object graph: the constructor runs initialize once, which creates every
 * provider field from AppModule and from providers built earlier, and the public getters then hand
 * out instances from that graph. Most providers are wrapped in DoubleCheck, so the first get()
 * builds the object and later calls return the same one; timerProvider, eventSenderProvider,
 * flagsProvider and telephonyProvider have no such wrapper. The fields are public and mutable, but
 * factories captured their Provider references when initialize ran, so reassigning a field later
 * changes only what the getters read, not what existing factories use.
 */
package ir.dorravo.di;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.DoubleCheck;

import ir.dorravo.ContextServiceFactory;
import ir.dorravo.EmptyFactory;
import ir.dorravo.HostInfo;
import ir.dorravo.IdentityProvider;
import ir.dorravo.ManagerFactory;
import ir.dorravo.MetrixManager;
import ir.dorravo.MetrixService;
import ir.dorravo.ReportFactory;
import ir.dorravo.ServiceFactory;
import ir.dorravo.SessionInfo;
import ir.dorravo.SessionManager;
import ir.dorravo.SessionService;
import ir.dorravo.WrapperFactory;
import ir.dorravo.providers.core.AppInfo;
import ir.dorravo.providers.core.ClockFactory;
import ir.dorravo.providers.core.ConfigStoreFactory;
import ir.dorravo.providers.core.ContextFactory;
import ir.dorravo.providers.core.EventBus;
import ir.dorravo.providers.core.JsonAdapterProvider;
import ir.dorravo.providers.core.Lifecycle;
import ir.dorravo.providers.core.ServiceHubFactory;
import ir.dorravo.providers.core.Timer;
import ir.dorravo.providers.network.CollectorFactory;
import ir.dorravo.providers.network.Storage;
import ir.dorravo.providers.reporting.CrashReporterFactory;
import ir.dorravo.providers.runtime.EventDispatcherFactory;
import ir.dorravo.providers.runtime.EventSender;
import ir.dorravo.providers.runtime.Notifier;
import ir.dorravo.providers.runtime.PolicyFactory;
import ir.dorravo.providers.runtime.Session;
import ir.dorravo.providers.runtime.SessionManagerFactory;
import ir.dorravo.providers.runtime.SessionSenderFactory;
import ir.dorravo.providers.runtime.Tracker;
import ir.dorravo.providers.session.Attribution;
import ir.dorravo.providers.session.Clock;
import ir.dorravo.providers.session.SessionProvider;
import ir.dorravo.providers.session.SessionCoordinatorFactory;
import ir.dorravo.providers.session.SessionDataFactory;
import ir.dorravo.providers.session.SessionStore;
import ir.dorravo.providers.session.SessionStoreFactory;
import ir.dorravo.providers.session.SessionTrackerFactory;
import ir.dorravo.providers.session.TimerService;
import ir.dorravo.providers.session.TrackerFactory;
import ir.dorravo.sentry.CrashReporter;
import ir.dorravo.storage.ApiKeys;
import ir.dorravo.storage.CacheStore;
import ir.dorravo.storage.ConfigStore;
import ir.dorravo.storage.ContextProvider;
import ir.dorravo.storage.Flags;
import ir.dorravo.storage.Hash;
import ir.dorravo.storage.Installer;
import ir.dorravo.storage.Locale;
import ir.dorravo.storage.MetrixStorage;
import ir.dorravo.storage.PreferenceStore;
import ir.dorravo.storage.ClockService;
import ir.dorravo.storage.Version;
import ir.dorravo.storage.WifiFactory;

import javax.inject.Provider;

public final class MetrixComponent implements MetrixComponentBase {
    /**
     * Filled from ServiceModule; the MetrixStorage, collector, tracker and event dispatcher
     * factories all take this provider.
     */
    public Provider<JsonAdapterProvider> moshiProvider;

    public Provider<ConfigStore> configStoreProvider;

    public Provider<IdentityProvider> identityProvider;

    public Provider<HostInfo> hostInfoProvider;

    /**
     * Root of much of the graph: many factories below receive this provider, which yields
     * AppModule's Context, checked for null and cached after first use.
     */
    public Provider<Context> contextProvider;

    public Provider<EventBus> eventBusProvider;

    public Provider<CacheStore> cacheProvider;

    public Provider<MetrixStorage> metrixStorageProvider;

    public Provider<MetrixService> metrixServiceProvider;

    public Provider<Flags> flagsProvider;

    public Provider<AppInfo> appInfoProvider;

    public Provider<SessionStore> sessionStoreProvider;

    /**
     * No DoubleCheck caching, so each get() calls ClockFactory again instead of returning a stored
     * Timer.
     */
    public Provider<Timer> timerProvider;

    public Provider<SessionManager> coreServiceProvider;

    public Provider<Storage> storageProvider;

    public Provider<SessionService> sessionServiceProvider;

    public Provider<Lifecycle> lifecycleProvider;

    public Provider<Notifier> notifierProvider;

    public Provider<Session> runtimeSessionProvider;

    public Provider<Tracker> trackerProvider;

    public Provider<Clock> clockProvider;

    /**
     * Uncached SessionManagerFactory; its seven inputs are the same providers whose values
     * getSender() resolves directly.
     */
    public Provider<EventSender> eventSenderProvider;

    public Provider<TimerService> timerServiceProvider;

    public Provider<MetrixManager> managerProvider;

    public Provider<TelephonyManager> telephonyProvider;

    /**
     * zoneProvider and wifiProvider are both Version and both built by WifiFactory from the
     * context and the telephony module, but each has its own DoubleCheck, so each caches its own
     * result.
     */
    public Provider<Version> zoneProvider;

    public Provider<Hash> hashProvider;

    public Provider<Locale> localeProvider;

    public Provider<Version> wifiProvider;

    public Provider<SessionProvider> sessionProviderProvider;

    public Provider<Attribution> attributionProvider;

    public Provider<CrashReporter> crashReporterProvider;

    /**
     * No object is resolved during construction: initialize only creates factories and DoubleCheck
     * wrappers, and nothing calls get() until a getter or dependent asks.
     */
    public MetrixComponent(AppModule appModule) {
        initialize(appModule);
    }

    // Wires up the dependency graph; some providers are scoped through DoubleCheck, others are created on every call.
    public final void initialize(AppModule appModule) {
        // Order matters throughout: each factory stores the Provider references it is given, so a
        // field must be assigned before it is passed on, or the factory would keep null and throw
        // on its first get().
        this.contextProvider = DoubleCheck.provider(new ContextModule(appModule));
        this.eventBusProvider = DoubleCheck.provider(new ContextFactory(this.contextProvider));
        this.cacheProvider = DoubleCheck.provider(new ContextProvider(this.contextProvider));
        this.configStoreProvider = DoubleCheck.provider(new PreferenceStore(this.cacheProvider));
        this.moshiProvider = DoubleCheck.provider(new ServiceModule(appModule));
        this.metrixStorageProvider = DoubleCheck.provider(new ClockService(this.moshiProvider, this.contextProvider));
        this.identityProvider = DoubleCheck.provider(new WrapperFactory(this.metrixStorageProvider));
        // EmptyFactory has no inputs, so its shared holder instance is wrapped instead of a new
        // factory.
        this.hostInfoProvider = DoubleCheck.provider(EmptyFactory.InstanceHolder.instance);
        this.metrixServiceProvider = DoubleCheck.provider(new ServiceFactory(this.configStoreProvider, this.identityProvider, this.hostInfoProvider));
        // Kept in a local so the same module instance serves both as flagsProvider and as the
        // input to ConfigStoreFactory.
        LegacyDatabaseFactory flagsModule = new LegacyDatabaseFactory(appModule, this.contextProvider);
        // Left unscoped: every get() on flagsProvider asks the module again. The scoped app info
        // provider built from it resolves it only once.
        this.flagsProvider = flagsModule;
        this.appInfoProvider = DoubleCheck.provider(new ConfigStoreFactory(flagsModule));
        this.sessionStoreProvider = DoubleCheck.provider(new SessionTrackerFactory(this.appInfoProvider, this.metrixStorageProvider));
        // No DoubleCheck here: CollectorFactory, EventDispatcherFactory, SessionManagerFactory and
        // SessionCoordinatorFactory each go through ClockFactory again whenever they resolve a
        // timer.
        this.timerProvider = new ClockFactory(this.metrixStorageProvider);
        this.coreServiceProvider = DoubleCheck.provider(new ReportFactory(this.eventBusProvider, this.appInfoProvider, this.metrixStorageProvider));
        // storageProvider is typed Storage yet built by CollectorFactory; it depends on the scoped
        // SessionManager created just above, so those two assignments must keep this order.
        this.storageProvider = DoubleCheck.provider(new CollectorFactory(this.timerProvider, this.coreServiceProvider, this.hostInfoProvider, this.moshiProvider));
        this.sessionServiceProvider = DoubleCheck.provider(new ContextServiceFactory(this.sessionStoreProvider, this.storageProvider, this.contextProvider, this.metrixStorageProvider));
        this.lifecycleProvider = DoubleCheck.provider(new ServiceHubFactory(this.eventBusProvider, this.storageProvider, this.metrixStorageProvider));
        this.trackerProvider = DoubleCheck.provider(new SessionSenderFactory(this.moshiProvider, this.lifecycleProvider, this.contextProvider));
        // Like hostInfoProvider, this wraps a shared singleton factory instance, so the scoped
        // Notifier is created at most once.
        this.notifierProvider = DoubleCheck.provider(PolicyFactory.SingletonHolder.INSTANCE);
        // The event dispatcher takes nine providers, the widest fan-in here; every one must
        // already be assigned, which is why it follows the tracker, notifier and lifecycle lines.
        this.runtimeSessionProvider = DoubleCheck.provider(new EventDispatcherFactory(this.trackerProvider, this.notifierProvider, this.
                lifecycleProvider, this.storageProvider, this.coreServiceProvider, this.timerProvider, this.contextProvider, this.eventBusProvider, this.moshiProvider));
        this.clockProvider = DoubleCheck.provider(new TrackerFactory(this.metrixStorageProvider));
        // Left without DoubleCheck, so every get() on it runs SessionManagerFactory again rather
        // than returning a cached EventSender.
        this.eventSenderProvider = new SessionManagerFactory(this.runtimeSessionProvider, this.sessionStoreProvider, this.eventBusProvider, this.timerProvider, this.lifecycleProvider, this.identityProvider, this.clockProvider);
        this.timerServiceProvider = DoubleCheck.provider(SessionStoreFactory.SingletonHolder.INSTANCE);
        this.managerProvider = DoubleCheck.provider(new ManagerFactory(this.eventBusProvider, this.storageProvider, this.eventSenderProvider, this.cacheProvider, this.timerServiceProvider, this.metrixStorageProvider));
        // The telephony module is unscoped. The zone's WifiFactory receives the module itself;
        // Installer and the other WifiFactory receive the same object through telephonyProvider.
        TelephonyManagerFactory telephonyModule = new TelephonyManagerFactory(appModule, this.contextProvider);
        this.telephonyProvider = telephonyModule;
        this.zoneProvider = DoubleCheck.provider(new WifiFactory(this.contextProvider, telephonyModule));
        this.hashProvider = DoubleCheck.provider(new Installer(this.contextProvider, this.telephonyProvider));
        this.localeProvider = DoubleCheck.provider(new ApiKeys(this.contextProvider));
        this.wifiProvider = DoubleCheck.provider(new WifiFactory(this.contextProvider, this.telephonyProvider));
        // Placed near the end because it needs ten earlier providers, including the uncached timer
        // and event sender.
        this.sessionProviderProvider = DoubleCheck.provider(new SessionCoordinatorFactory(this.timerProvider, this.eventSenderProvider, this.lifecycleProvider, this.eventBusProvider, this.timerServiceProvider, this.sessionStoreProvider, this.runtimeSessionProvider, this.contextProvider, this.clockProvider, this.metrixStorageProvider));
        this.attributionProvider = DoubleCheck.provider(new SessionDataFactory(this.timerServiceProvider));
        // Last, because it pulls in the storage, cache, hash, session store, core service, tracker
        // and lifecycle providers assigned above.
        this.crashReporterProvider = DoubleCheck.provider(new CrashReporterFactory(this.contextProvider, this.storageProvider, this.cacheProvider, this.hashProvider, this.sessionStoreProvider, this.coreServiceProvider, this.trackerProvider, this.lifecycleProvider));
    }


    public SessionInfo createSession() {
        // Each call returns a new SessionInfo with its own Timer. The context, bus, session
        // service and storage are the shared scoped instances. Both metrixStorageProvider.get() calls
        // return the same MetrixStorage.
        return new SessionInfo(this.contextProvider.get(), this.eventBusProvider.get(), new Timer(this.metrixStorageProvider.get()), this.sessionServiceProvider.get(), this.metrixStorageProvider.get());
    }

    /**
     * Returns the one cached SessionManager; the same object also feeds storage, the event
     * dispatcher and the crash reporter.
     */
    public SessionManager getCoreService() {
        return this.coreServiceProvider.get();
    }

    /**
     * Returns the cached MetrixManager; its first call resolves storage, cache, timer service and
     * an EventSender from the uncached sender provider.
     */
    public MetrixManager getManager() {
        return this.managerProvider.get();
    }

    /**
     * Builds a fresh EventSender on each call without going through eventSenderProvider,
     * constructing its Timer directly from the scoped MetrixStorage while the other six arguments
     * are the shared scoped instances.
     */
    public EventSender getSender() {
        return new EventSender(this.runtimeSessionProvider.get(), this.sessionStoreProvider.get(), this.eventBusProvider.get(), new Timer(this.metrixStorageProvider.get()), this.lifecycleProvider.get(), this.identityProvider.get(), this.clockProvider.get());
    }

    /**
     * The same scoped SessionStore that SessionService, the event sender and the crash reporter
     * receive.
     */
    public SessionStore getStore() {
        return this.sessionStoreProvider.get();
    }

    /**
     * Returns the scoped IdentityProvider, the same instance MetrixService was built with.
     */
    public IdentityProvider getConfig() {
        return this.identityProvider.get();
    }

    /**
     * The crash reporter is created on the first call only, so its dependencies are not resolved
     * until something asks for it.
     */
    public CrashReporter getCrashReporter() {
        return this.crashReporterProvider.get();
    }
}
