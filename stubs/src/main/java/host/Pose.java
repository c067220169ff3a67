// Part of the stand-in launchers: the state the "player" command puts the local player in.
package host;

import java.util.List;

public record Pose(double x, double y, double z, boolean onGround, double velocityY,
		boolean spectator, boolean flying, boolean swimming, boolean climbing, boolean riding) {

	/** player X Y Z GROUNDED VY [spectator] [flying] [swimming] [climbing] [riding] */
	static Pose parse(String[] words) {
		List<String> flags = List.of(words).subList(6, words.length);
		for (String flag : flags) {
			if (!List.of("spectator", "flying", "swimming", "climbing", "riding").contains(flag)) {
				throw new IllegalArgumentException("unknown player flag: " + flag);
			}
		}
		return new Pose(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
				Boolean.parseBoolean(words[4]), Double.parseDouble(words[5]),
				flags.contains("spectator"), flags.contains("flying"), flags.contains("swimming"),
				flags.contains("climbing"), flags.contains("riding"));
	}
}
