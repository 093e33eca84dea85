package core.app.base.util;

public class LogBuilder {
    public final StringBuilder text;

    public LogBuilder(String start) {
        text = new StringBuilder(start);
    }

    public static LogBuilder of(String start) {
        return new LogBuilder(start);
    }

    public LogBuilder append(Object part) {
        text.append(part);
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
