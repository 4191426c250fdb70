#!/usr/bin/env python3
"""Stand-in for the game's server (push page and crash-report upload): not the real server.

GET of any page answers the push messages from a JSON file you write, in the shape the app
reads: {"msglist": [{"title": "...", "content": "..."}]}. A multipart POST (the crash-report
upload) has each of its files saved into a folder and is answered {"result":1}.
Each request is logged. Usage:
    python3 stubs/game_server.py [--port 8090] [--push push.json] [--uploads uploads]
"""
import argparse
import email.parser
import email.policy
import http.server
import os
import time


def main():
    ap = argparse.ArgumentParser(description="game server stand-in on 127.0.0.1")
    ap.add_argument("--port", type=int, default=8090)
    ap.add_argument("--push", default="push.json", help="JSON file answered to every GET")
    ap.add_argument("--uploads", default="uploads", help="folder the uploaded files are saved into")
    args = ap.parse_args()
    os.makedirs(args.uploads, exist_ok=True)

    class Handler(http.server.BaseHTTPRequestHandler):
        def do_GET(self):
            try:
                with open(args.push, "rb") as f:
                    body = f.read()
            except OSError:
                body = b'{"msglist":[]}'
            self.answer(body)

        def do_POST(self):
            data = self.rfile.read(int(self.headers.get("Content-Length", 0)))
            head = ("Content-Type: %s\r\n\r\n" % self.headers.get("Content-Type", "")).encode()
            msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(head + data)
            for part in msg.iter_parts():
                name = part.get_filename()
                if name:
                    path = os.path.join(args.uploads, "%d_%s" % (time.time() * 1000, os.path.basename(name)))
                    with open(path, "wb") as f:
                        f.write(part.get_payload(decode=True))
                    self.log_message("saved %s", path)
                else:
                    self.log_message("field %s=%s", part.get_param("name", header="content-disposition"),
                                     part.get_content())
            self.answer(b'{"result":1}')

        def answer(self, body):
            self.send_response(200)
            self.send_header("Content-Type", "application/json; charset=utf-8")
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)

    server = http.server.ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("game server stand-in on http://127.0.0.1:%d/" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
