#!/usr/bin/env python3
"""Stand-in for DhFrame's server on localhost:8765: refuses every activation, serves a folder's
update-vN.apk files. Usage: python3 stubs/server.py FOLDER"""
import os, sys
from http.server import SimpleHTTPRequestHandler, ThreadingHTTPServer

class Handler(SimpleHTTPRequestHandler):
    def do_POST(self):
        self.send_error(403, "activation refused")

os.chdir(sys.argv[1])
ThreadingHTTPServer(("localhost", 8765), Handler).serve_forever()
