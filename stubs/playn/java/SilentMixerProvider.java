package playn.java;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ServiceLoader;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for a sound card: on a machine that has none, javax.sound finds no Clip and every PlayN
 * sound load fails. This mixer opens clips and lines that take the sound data and play silence. It
 * offers itself only where no other mixer offers a Clip, so a real sound device is still the one
 * used. Registered in stubs/META-INF/services, for the desktop starts and the tests alike.
 */
public class SilentMixerProvider extends MixerProvider {

	private static final Mixer.Info INFO = new Mixer.Info("Silent", "stubs", "A mixer that plays nothing", "1") {
	};

	private static Boolean soundCard;

	@Override
	public Mixer.Info[] getMixerInfo() {
		return hasSoundCard() ? new Mixer.Info[0] : new Mixer.Info[] { INFO };
	}

	/** Whether a mixer of another provider (the JDK's sound devices) offers a Clip. */
	private static synchronized boolean hasSoundCard() {
		if (soundCard == null) {
			soundCard = false;
			for (MixerProvider provider : ServiceLoader.load(MixerProvider.class))
				if (!(provider instanceof SilentMixerProvider))
					for (Mixer.Info info : provider.getMixerInfo())
						soundCard |= provider.getMixer(info).isLineSupported(new Line.Info(Clip.class));
		}
		return soundCard;
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		// AudioSystem asks every provider for a mixer of any info, a sound card's too.
		if (info != null && info != INFO || hasSoundCard())
			throw new IllegalArgumentException("Not the silent mixer: " + info);
		return (Mixer) silent(Mixer.class);
	}

	private static Object silent(final Class<?> type) {
		InvocationHandler handler = new InvocationHandler() {
			AudioFormat format = new AudioFormat(22050, 16, 1, true, false);
			int frames;
			boolean open;
			volatile Thread stopper;

			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				String name = method.getName();
				Line.Info[] lines = { new DataLine.Info(Clip.class, format), new DataLine.Info(SourceDataLine.class, format) };
				if (name.equals("getMixerInfo"))
					return INFO;
				if (name.equals("isLineSupported"))
					return ((Line.Info) args[0]).getLineClass() == Clip.class || ((Line.Info) args[0]).getLineClass() == SourceDataLine.class;
				if (name.equals("getLine"))
					return silent(((Line.Info) args[0]).getLineClass());
				if (name.equals("getSourceLineInfo"))
					return lines;
				if (name.equals("getLineInfo"))
					return type == Mixer.class ? new Line.Info(Mixer.class) : new DataLine.Info(type, format);
				if (name.equals("open")) {
					open = true;
					for (Object arg : args == null ? new Object[0] : args) {
						if (arg instanceof AudioFormat)
							format = (AudioFormat) arg;
						if (arg instanceof InputStream) {
							format = ((javax.sound.sampled.AudioInputStream) arg).getFormat();
							ByteArrayOutputStream data = new ByteArrayOutputStream();
							byte[] buf = new byte[4096];
							for (int n; (n = ((InputStream) arg).read(buf)) > 0;)
								data.write(buf, 0, n);
							frames = data.size() / Math.max(1, format.getFrameSize());
						}
						if (arg instanceof byte[] && args.length == 4)
							frames = (Integer) args[3] / Math.max(1, format.getFrameSize());
					}
					return null;
				}
				if (name.equals("close"))
					open = false;
				if (name.equals("isOpen"))
					return open;
				if (name.equals("getFormat"))
					return format;
				if (name.equals("getFrameLength"))
					return frames;
				if (name.equals("getMicrosecondLength"))
					return (long) (frames * 1000000L / format.getFrameRate());
				if (name.equals("getControl"))
					return new FloatControl((FloatControl.Type) args[0], -80f, 6f, 0.1f, 0, 0, "dB") {
					};
				if (name.equals("isControlSupported"))
					return args[0] instanceof FloatControl.Type;
				if (name.equals("getBufferSize") || name.equals("available"))
					return 4096;
				if (name.equals("stop"))
					stopper = Thread.currentThread();
				if (name.equals("write")) {
					// PlayN's BigClip.stop() waits for its player thread; a stop that comes before
					// that thread has started leaves it playing looping music for ever. A sound card
					// would stop it: end the thread while the one that stopped the line waits.
					Thread waiting = stopper;
					if (waiting != null && waiting != Thread.currentThread() && waiting.getState() == Thread.State.WAITING) {
						Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
							@Override
							public void uncaughtException(Thread t, Throwable e) {
							}
						});
						throw new IllegalStateException("line stopped");
					}
					// A sound card takes time to play what it is given: without a pause here each
					// player thread of looping music (PlayN's BigClip) keeps a processor busy.
					Thread.sleep(10);
					return args[2];
				}
				if (name.equals("getLevel"))
					return (float) AudioSystem.NOT_SPECIFIED;
				if (name.equals("getMaxLines"))
					return AudioSystem.NOT_SPECIFIED;
				if (name.equals("equals"))
					return proxy == args[0];
				if (name.equals("hashCode"))
					return System.identityHashCode(proxy);
				if (name.equals("toString"))
					return "Silent " + type.getSimpleName();
				Class<?> ret = method.getReturnType();
				if (ret.isArray())
					return java.lang.reflect.Array.newInstance(ret.getComponentType(), 0);
				if (ret == boolean.class)
					return false;
				if (ret == int.class)
					return 0;
				if (ret == long.class)
					return 0L;
				if (ret == float.class)
					return 0f;
				return null;
			}
		};
		return Proxy.newProxyInstance(SilentMixerProvider.class.getClassLoader(), new Class<?>[] { type }, handler);
	}
}
