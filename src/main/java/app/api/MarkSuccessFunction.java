package app.api;

public final class MarkSuccessFunction extends e8.h_2 implements d8.p_2 {
    public final ApplianceApi api;

    public MarkSuccessFunction(ApplianceApi api) {
        super(2);
        this.api = api;
    }

    /**
     * Ignores both arguments and only sets the api's success flag.
     */
    @Override
    public Object g(Object json, Object response) {
        api.success = true;
        return u7.k_2.a;
    }
}
