package privario.bac.upgrade;

import java.util.Locale;

import privario.bac.sideconfig.SideMode;

/**
 * Whether a translocator moves items <em>into</em> its machine, or <em>out</em> of it.
 *
 * The colour is borrowed from {@link SideMode}: a pull uses the input colour, a push the output colour.
 */
public enum TranslocationMode {
	PULL(SideMode.INPUT),
	PUSH(SideMode.OUTPUT);

	private final SideMode colorSource;

	TranslocationMode(SideMode colorSource) {
		this.colorSource = colorSource;
	}

	public int getColor() {
		return colorSource.getColor();
	}

	public String getSerializedName() {
		return name().toLowerCase(Locale.ROOT);
	}
}
