package app.ui;

import java.util.concurrent.TimeUnit;

public abstract class SpeedTestScreen {

    /**
     * One client is built when the class loads and shared by every test run, so its 8-, 15- and
     * 30-second limits apply to all tests.
     */
    public static final F3.y_2 speedTestClient;

    static {
        F3.x_2 builder = new F3.x_2();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.b(8L, unit);
        builder.c(15L, unit);
        builder.z = G3.c_2.b("timeout", 30L, unit);
        speedTestClient = new F3.y_2(builder);
    }

    public static final void SpeedTestContent(x.p_2 composer, int i) {
        composer.c0(552093666);
        if (i != 0 || !composer.G()) {
            Object remembered = com.anthropic.services.async.beta.d_2.e(773894976, -492369756, composer);
            x.O_2 empty = x.l_2.a;
            // The coroutine scope is created once and remembered, so launched work outlives
            // recompositions.
            Object scopeHolder = remembered == empty ? m2.t_2.v(x.q_2.A(composer), composer) : remembered;
            composer.t(false);
            w3.z_2 coroutineScope = ((x.x_2) scopeHolder).a;
            Object runningValue = W0.h_2.z(composer, false, 205256267);
            x.O_2 policy = x.O_2.e;
            // running and status are created once per composition and survive recomposition.
            if (runningValue == empty) {
                runningValue = x.q_2.N(Boolean.FALSE, policy);
                composer.m0(runningValue);
            }
            x.T_2 running = (x.T_2) runningValue;
            Object statusValue = W0.h_2.z(composer, false, 205257997);
            if (statusValue == empty) {
                // This initial status text stays until the status state is changed.
                statusValue = x.q_2.N("Download, upload and latency", policy);
                composer.m0(statusValue);
            }
            x.T_2 status = (x.T_2) statusValue;
            composer.t(false);
            // ScopeLauncher receives the same running and status states shown here, so any change
            // made through them appears in the row.
            CameraSaver.ActionRow("Internet speed test", (String) status.getValue(), null, false, new ScopeLauncher((B3.d_2) coroutineScope, running, status, 1), composer, 6, 12);
        } else {
            composer.V();
        }
        x.i0_2 restartScope = composer.x();
        if (restartScope != null) {
            restartScope.d = new RestartCallback(i, 15);
        }
    }
}
