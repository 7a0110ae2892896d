#!/usr/bin/env python3
"""Stand-in for the weather server (aviationweather.gov/adds/metars/index.php), which can't be had here.

Answers the POST that the app's Weather screen sends (station_ids, chk_metars, chk_tafs) with an HTML
page holding the METAR and TAF lines asked for, one report an element, read from a data file of lines
"METAR <report>" or "TAF <report>" whose report starts with the station.

    python3 stubs/weather_server.py PORT [DATA_FILE]
"""
import html
import os
import sys
import urllib.parse
from http.server import BaseHTTPRequestHandler, HTTPServer

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "weather.txt")


def load(path):
    reports = []
    with open(path) as f:
        for line in f:
            kind, _, report = line.strip().partition(" ")
            if report:
                reports.append((kind, report.split(" ")[0], report))
    return reports


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("ascii", "replace")
        form = urllib.parse.parse_qs(body, keep_blank_values=True)
        stations = " ".join(form.get("station_ids", [])).upper().split()
        kinds = [k for k, field in (("METAR", "chk_metars"), ("TAF", "chk_tafs")) if field in form]
        rows = ["<font face=\"Monospace,Courier\">%s</font><br>" % html.escape(report)
                for station in stations for kind, code, report in self.server.reports
                if code == station and kind in kinds]
        page = ("<html><head><title>Aviation weather</title></head>\n<body bgcolor=\"#FFFFFF\">\n%s\n</body></html>\n"
                % "\n".join(rows)).encode("ascii")
        self.send_response(200)
        self.send_header("Content-Type", "text/html")
        self.send_header("Content-Length", str(len(page)))
        self.end_headers()
        self.wfile.write(page)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    server = HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    server.reports = load(sys.argv[2] if len(sys.argv) > 2 else DATA)
    print("weather stand-in on port %d" % server.server_port, flush=True)
    server.serve_forever()
