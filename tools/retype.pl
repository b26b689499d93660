#!/usr/bin/perl
# retype.pl --to-aapt PUBLIC_XML...      (rewrites the files in place)
# retype.pl RESOURCES_AP_ R_TXT          (rewrites both in place)
# The app's type ids are the first commit's: anim 0x7f01, animator 0x7f02, array 0x7f03, attr 0x7f04, ...
# (src/main/res/values/public*.xml). Debian's aapt wants attr first ("First type is not attr!"), so it
# is handed public ids in its order (attr 01, anim 02, animator 04), and the linked output gets the first
# commit's back: in resources.arsc the type ids, their names, every reference and attribute value, bag
# key and parent; in each compiled XML file its attribute id map and typed values; and in R.txt.
# All app attrs move together and stay after the framework's, so sorted attr orders are kept.
use strict; use warnings;
use IO::Uncompress::Unzip qw($UnzipError);
use IO::Compress::Zip qw($ZipError ZIP_CM_STORE ZIP_CM_DEFLATE);
my %back = (1 => 4, 2 => 1, 4 => 2);   # aapt's type id -> the first commit's
my %to = reverse %back;
sub remap { my ($v, $m) = @_; my $t = ($v >> 16) & 0xff;
  ($v >> 24) == 0x7f && $m->{$t} ? ($v & 0xff00ffff) | ($m->{$t} << 16) : $v }
sub fix { my ($v) = @_; remap($v, \%back) }

if ($ARGV[0] eq '--to-aapt') {
  shift;
  for my $f (@ARGV) {
    open(my $i, '<', $f) or die "$f: $!"; local $/; my $s = <$i>; close $i;
    $s =~ s/\b0x(7f[0-9a-f]{6})\b/sprintf '0x%08x', remap(hex $1, \%to)/gie;
    open(my $o, '>', $f) or die; print $o $s; close $o;
  }
  exit 0;
}

my ($ap, $rtxt) = @ARGV;
my ($buf);                                   # the file being rewritten
sub u16 { unpack 'v', substr($buf, $_[0], 2) }
sub u32 { unpack 'V', substr($buf, $_[0], 4) }
sub fix32 { substr($buf, $_[0], 4) = pack 'V', fix(u32($_[0])) }
sub fixval {   # Res_value at $_[0]: size, res0, dataType, data
  my $dt = ord substr($buf, $_[0] + 3, 1);
  fix32($_[0] + 4) if $dt == 1 || $dt == 2 || $dt == 7 || $dt == 8;
}

sub arsc {
  my $p = u16(2);                            # the table header, then its string pool and packages
  while ($p < length $buf) {
    my ($type, $hsize, $size) = (u16($p), u16($p + 2), u32($p + 4));
    package_chunk($p, $hsize, $size) if $type == 0x0200 && u32($p + 8) == 0x7f;
    $p += $size;
  }
}
sub package_chunk {
  my ($pk, $hsize, $psize) = @_;
  my $ts = $pk + u32($pk + 268);             # typeStrings: type id N is named by string N-1
  my $off = $ts + u16($ts + 2);
  my @o = map { u32($off + 4 * $_) } 0 .. u32($ts + 8) - 1;
  my @n = @o; $n[$back{$_} - 1] = $o[$_ - 1] for keys %back;
  substr($buf, $off, 4 * @n) = pack 'V*', @n;
  my $p = $pk + $hsize;
  while ($p < $pk + $psize) {
    my ($type, $h, $size) = (u16($p), u16($p + 2), u32($p + 4));
    if ($type == 0x0202 || $type == 0x0201) {  # type spec, type
      my $id = ord substr($buf, $p + 8, 1);
      substr($buf, $p + 8, 1) = chr($back{$id} // $id);
    }
    if ($type == 0x0201) {
      die "sparse or 16-bit offsets\n" if ord substr($buf, $p + 9, 1);
      my ($count, $start) = (u32($p + 12), u32($p + 16));
      my %seen;
      for my $i (0 .. $count - 1) {
        my $eo = u32($p + $h + 4 * $i);
        next if $eo == 0xffffffff || $seen{$eo}++;
        my $e = $p + $start + $eo;
        my ($esize, $flags) = (u16($e), u16($e + 2));
        if ($flags & 1) {                    # bag: parent, count, then name + value pairs
          fix32($e + 8);
          my $m = $e + $esize;
          for (1 .. u32($e + 12)) { fix32($m); fixval($m + 4); $m += 12 }
        } else { fixval($e + $esize) }
      }
    }
    $p += $size;
  }
}

sub xml {
  my $p = u16(2);
  while ($p < length $buf) {
    my ($type, $h, $size) = (u16($p), u16($p + 2), u32($p + 4));
    if ($type == 0x0180) { fix32($_) for map { $p + $h + 4 * $_ } 0 .. ($size - $h) / 4 - 1 }
    elsif ($type == 0x0102) {                # start element: attributes with typed values
      my $x = $p + $h;
      my ($start, $asize, $count) = (u16($x + 8), u16($x + 10), u16($x + 12));
      fixval($x + $start + $_ * $asize + 12) for 0 .. $count - 1;
    }
    elsif ($type == 0x0104) { fixval($p + $h + 4) }    # CDATA
    $p += $size;
  }
}

my $u = IO::Uncompress::Unzip->new($ap) or die "$ap: $UnzipError";
my @out;
for (my $st = 1; $st > 0; $st = $u->nextStream) {
  my $hdr = $u->getHeaderInfo;
  $buf = ''; my $chunk;
  while ((my $r = $u->read($chunk)) > 0) { $buf .= $chunk }
  my $name = $hdr->{Name};
  if ($name eq 'resources.arsc') { arsc() }
  elsif ($name =~ /\.xml$/ && length $buf > 8 && u16(0) == 0x0003) { xml() }
  push @out, [$name, $buf, $hdr->{MethodID}];
}
close $u;
my $z;
for (@out) {
  my %o = (Name => $_->[0], Method => $_->[2] ? ZIP_CM_DEFLATE : ZIP_CM_STORE, Minimal => 1, Time => 0);
  if ($z) { $z->newStream(%o) or die $ZipError } else { $z = IO::Compress::Zip->new($ap, %o) or die $ZipError }
  $z->print($_->[1]);
}
$z->close;

open(my $i, '<', $rtxt) or die "$rtxt: $!"; my @l = <$i>; close $i;
s/\b0x(7f[0-9a-f]{6})\b/sprintf '0x%08x', fix(hex $1)/ge for @l;
open(my $o, '>', $rtxt) or die; print $o @l; close $o;
