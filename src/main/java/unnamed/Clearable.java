package unnamed;

// Interface for fields that can be reset
public interface Clearable {
    void reset();
}
