package unnamed;

// A waypoint's coordinates, as the coordinate fields show them, with its variation, elevation and name
final class Waypoint {
    String latitude = "0\u00b00'0\" N";
    String longitude = "0\u00b00'0\" W";
    int variation = Integer.MIN_VALUE;
    int elevation;
    String name;

    // A manually entered coordinate
    Waypoint() {
    }

    // Coordinates in seconds of arc, north and east positive
    Waypoint(double latitude, double longitude, int variation, int elevation, String name) {
        this.latitude = format(latitude, 'N', 'S');
        this.longitude = format(longitude, 'E', 'W');
        this.variation = variation;
        this.elevation = elevation;
        this.name = name;
    }

    // Formats seconds of arc as D°M'S" and the hemisphere
    private static String format(double seconds, char positive, char negative) {
        char hemisphere = seconds < 0 ? negative : positive;
        // Rounds the total to hundredths of a second first. E.g. 139867.5 gives 38 degrees, 51
        // minutes and 7.5 seconds.
        seconds = MathUtil.round(Math.abs(seconds) * 100) / 100.0;
        int degrees = (int) (seconds / 3600);
        seconds -= degrees * 3600;
        int minutes = (int) (seconds / 60);
        String secondsText = Double.toString(MathUtil.round((seconds - minutes * 60) * 100) / 100.0);
        // Whole seconds are shown without ".0", so 0.0 gives "0", as in the default text.
        if (secondsText.endsWith(".0")) {
            secondsText = secondsText.substring(0, secondsText.length() - 2);
        }
        return degrees + "\u00b0" + minutes + "'" + secondsText + "\" " + hemisphere;
    }
}
