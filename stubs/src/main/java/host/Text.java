// Part of the stand-in game: the text both name sets share (class_2561 and Component). A
// translatable text resolves through the mod's en_us lang file, as the game's language does.
package host;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;

public abstract class Text {
	private static final Map<String, String> LANG = loadLang();

	private final String key;
	private final Object[] args;
	private final boolean translatable;

	protected Text(String key, Object[] args, boolean translatable) {
		this.key = key;
		this.args = args;
		this.translatable = translatable;
	}

	public String getString() {
		if (!this.translatable) {
			return this.key;
		}
		// Like the game, a missing key shows as the key itself.
		String format = LANG.getOrDefault(this.key, this.key);
		Object[] resolved = new Object[this.args.length];
		for (int i = 0; i < this.args.length; i++) {
			resolved[i] = this.args[i] instanceof Text text ? text.getString() : String.valueOf(this.args[i]);
		}
		try {
			return String.format(Locale.ROOT, format, resolved);
		} catch (IllegalFormatException ignored) {
			return format;
		}
	}

	@Override
	public String toString() {
		return getString();
	}

	private static Map<String, String> loadLang() {
		Map<String, String> lang = new HashMap<>();
		try (InputStream in = Text.class.getResourceAsStream("/assets/melnono/lang/en_us.json")) {
			if (in != null) {
				lang.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() { }.getType()));
			}
		} catch (java.io.IOException ignored) {
		}
		return lang;
	}
}
