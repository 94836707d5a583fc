package com.stupeflix.androidbridge.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the renderer SDK's input: the project type and the render parameters, carried in
 * Intents and saved state.
 */
public class SXDirectorInput<T> implements Parcelable {

	public final String projectClassName;
	public final Parameters parameters = new Parameters();

	public static class Parameters {
		public String aspect_ratio;
	}

	public SXDirectorInput(final Class<T> projectClass) {
		this(projectClass.getName());
	}

	private SXDirectorInput(final String projectClassName) {
		this.projectClassName = projectClassName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(projectClassName);
		dest.writeString(parameters.aspect_ratio);
	}

	public static final Creator<SXDirectorInput> CREATOR = new Creator<SXDirectorInput>() {
		@Override
		public SXDirectorInput createFromParcel(final Parcel source) {
			SXDirectorInput input = new SXDirectorInput(source.readString());
			input.parameters.aspect_ratio = source.readString();
			return input;
		}

		@Override
		public SXDirectorInput[] newArray(final int size) {
			return new SXDirectorInput[size];
		}
	};
}
